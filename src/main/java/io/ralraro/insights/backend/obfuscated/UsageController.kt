/*
 * Records per-feature usage for an organization and lets a super administrator read weekly usage.
 * The POST handler flattens the body's consumption entries into a feature-to-used map, passes it
 * with the labels to UsageService and answers 202 Accepted with no body. The weekly GET handler is
 * gated by @PreAuthorize and then by the caller's profile flag before it queries the service for a
 * date range. The preauth endpoint returns true for any id.
 */
package io.ralraro.insights.backend.obfuscated

import io.micrometer.core.annotation.Timed
import io.ralraro.insights.backend.internal.models.domain.InsightsUserDetails
import io.ralraro.insights.backend.internal.models.dtos.request.UsageDto
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.security.access.prepost.PreAuthorize
import org.springframework.security.core.Authentication
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController
import java.time.LocalDate

@RestController
@Qualifier("ralraro.UsageController")
class UsageController(
    private val usageService: UsageService,
) {
    private val logger = LoggerFactory.getLogger(javaClass)

    @GetMapping("/api/orgs/{orgId}/preauth")
    fun isPreauthorized(@PathVariable("orgId") orgId: String): ResponseEntity<Boolean> {
        return ResponseEntity.ok(true)
    }

    @PostMapping("/api/orgs/{orgId}/consume")
    @Timed(value = "ralraro.usage.consumption", description = "Time taken to process usage consumption")
    fun recordUsage(
        @PathVariable("orgId") orgId: String,
        @RequestBody usage: UsageDto
    ): ResponseEntity<Void> {
        // associate keeps the last value when a feature appears twice, so duplicates are not
        // summed: entries (a, 3) and (a, 5) yield a mapped to 5.
        val consumptionMap = usage.consumption.associate { it.feature to it.used }
        usageService.recordUsage(orgId, consumptionMap, usage.labels)

        logger.debug("Usage recorded for org {}: {}", orgId, consumptionMap)
        return ResponseEntity.accepted().build()
    }

    @GetMapping("/api/orgs/{orgId}/usage/weekly")
    @PreAuthorize("hasRole('ROLE_SUPER_ADMIN')")
    @Timed(value = "ralraro.usage.weekly", description = "Time taken to query weekly usage data")
    fun getWeeklyUsage(
        @PathVariable("orgId") orgId: String,
        @RequestParam("startDate") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) startDate: LocalDate,
        @RequestParam("endDate") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) endDate: LocalDate,
        authentication: Authentication
    ): ResponseEntity<*> {
        // The cast requires the principal to be an InsightsUserDetails and throws
        // ClassCastException otherwise.
        val userDetails = authentication.principal as InsightsUserDetails
        val isSuperAdmin = userDetails.userProfile.isSuperAdmin

        // A caller can pass the role check yet have isSuperAdmin false in the profile. That case
        // gets 403 with a plain-text body, which is why the return type is ResponseEntity<*>.
        if (isSuperAdmin) {
            val weeklyUsage = usageService.getWeeklyUsage(orgId, startDate, endDate)
            return ResponseEntity.ok(weeklyUsage)
        }

        return ResponseEntity.status(HttpStatus.FORBIDDEN)
            .body("Access denied: Super admin role required")
    }
}
