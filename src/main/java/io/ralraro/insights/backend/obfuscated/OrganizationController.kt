/*
 * Exposes organization lookup and create-or-update over HTTP, and hands both to
 * OrganizationService. The GET handler returns the service's OrgWithUsers for the path id. The
 * POST handler reads the JSON body, passes its fields by name to upsertOrganization and returns
 * the resulting OrgInfo. Both answer 200 with whatever the service returns and check nothing here.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.dtos.organization.OrgInfo
import io.ralraro.insights.backend.internal.models.dtos.organization.OrgUpsertRequest
import io.ralraro.insights.backend.internal.models.dtos.organization.OrgWithUsers
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController

@RestController
@Qualifier("ralraro.Organization")
class OrganizationController(private val organizationService: OrganizationService) {

    @GetMapping("/api/organizations/{orgId}")
    fun getOrganization(@PathVariable("orgId") orgId: String): ResponseEntity<OrgWithUsers> {
        val organization = organizationService.findOrganization(orgId)
        return ResponseEntity.ok().body(organization)
    }

    @PostMapping("/api/organizations")
    fun upsertOrganization(@RequestBody request: OrgUpsertRequest): ResponseEntity<OrgInfo> {
        // The named arguments map request.userEmail to email and request.name to orgName, so
        // renaming a field on either side means changing this mapping too.
        val organization = organizationService.upsertOrganization(
            orgId = request.orgId,
            email = request.userEmail,
            orgName = request.name
        )
        return ResponseEntity.ok().body(organization)
    }
}
