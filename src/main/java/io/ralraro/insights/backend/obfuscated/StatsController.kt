/*
 * Serves three read-only GET endpoints, for operation statistics, weekly trends and contract
 * statistics, all backed by one StatsService. Each handler takes the same OrgDataRequest bound
 * from query parameters and converts its start and end values through DateUtils.toDate. It then
 * passes id, start, end and branch to the matching service method. The result is returned
 * unchanged with status 200, and each endpoint is timed under its own metric name.
 */
package io.ralraro.insights.backend.obfuscated

import io.micrometer.core.annotation.Timed
import io.ralraro.insights.backend.internal.models.dtos.request.OrgDataRequest
import io.ralraro.insights.backend.internal.models.dtos.response.stats.ContractStats
import io.ralraro.insights.backend.internal.models.dtos.response.stats.OperationStats
import io.ralraro.insights.backend.internal.models.dtos.response.stats.WeeklyTrend
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.media.Schema
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.tags.Tag
import org.springdoc.core.annotations.ParameterObject
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@Qualifier("ralraro.Stats")
@Tag(name = "Stats", description = "API for retrieving contract and operation statistics")
class StatsController(
    private val statsService: StatsService
) {

    @GetMapping("/api/contracts/stats")
    @Timed(value = "ralraro.stats.operation", description = "Time taken to get operation stats")
    @Operation(summary = "Get operation statistics", description = "Returns operation statistics for a given organization and time window")
    @ApiResponse(responseCode = "200", description = "Successful operation", content = [Content(mediaType = "application/json", schema = Schema(implementation = OperationStats::class))])
    @ApiEndpoint
    fun getOperationStats(@ParameterObject request: OrgDataRequest): ResponseEntity<OperationStats> {
        // The two dates are converted independently; this handler does not itself check that start
        // comes before end or that either is present.
        return ResponseEntity.ok(
            statsService.getOperationStats(
                request.orgId,
                DateUtils.toDate(request.startDate),
                DateUtils.toDate(request.endDate),
                request.branch
            )
        )
    }

    @GetMapping("/api/contracts/trends")
    @Timed(value = "ralraro.stats.trend", description = "Time taken to get weekly trend")
    @Operation(summary = "Get weekly trends", description = "Returns weekly trend data for a given organization and time window")
    @ApiResponse(responseCode = "200", description = "Successful operation", content = [Content(mediaType = "application/json", schema = Schema(implementation = WeeklyTrend::class))])
    @ApiEndpoint
    fun getWeeklyTrends(@ParameterObject request: OrgDataRequest): ResponseEntity<WeeklyTrend> {
        // Returns a single WeeklyTrend object rather than a list, which is why its response schema
        // is a plain object and not an array.
        return ResponseEntity.ok(
            statsService.getWeeklyTrends(
                request.orgId,
                DateUtils.toDate(request.startDate),
                DateUtils.toDate(request.endDate),
                request.branch
            )
        )
    }

    /**
     * Maps the bare /api/contracts path, the parent of the stats and trends paths; Spring matches
     * each exact pattern, so the three mappings do not collide.
     */
    @GetMapping("/api/contracts")
    @Timed(value = "ralraro.stats.contract", description = "Time taken to get contract stats")
    @Operation(summary = "Get contract statistics", description = "Returns contract statistics for a given organization and time window")
    @ApiResponse(responseCode = "200", description = "Successful operation", content = [Content(mediaType = "application/json", schema = Schema(implementation = ContractStats::class))])
    @ApiEndpoint
    fun getContractStats(@ParameterObject request: OrgDataRequest): ResponseEntity<ContractStats> {
        return ResponseEntity.ok(
            statsService.getContractStats(
                request.orgId,
                DateUtils.toDate(request.startDate),
                DateUtils.toDate(request.endDate),
                request.branch
            )
        )
    }
}
