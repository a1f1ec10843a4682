/*
 * Lets a caller holding the SUPER_ADMIN authority read, create or update, and enable or disable an
 * organization's SAML single sign-on configuration. Each handler is guarded by @PreAuthorize
 * before it runs, then calls SsoConfigService with the organization id from the path. A null
 * config or a false status update becomes 404, and anything else becomes 200. Stored SAMLConfig
 * objects are mapped to SAMLConfigResponse by a private extension function.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.SAMLConfig
import io.ralraro.insights.backend.internal.models.dtos.sso.SAMLConfigRequest
import io.ralraro.insights.backend.internal.models.dtos.sso.SAMLConfigResponse
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.http.ResponseEntity
import org.springframework.security.access.prepost.PreAuthorize
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@Qualifier("ralraro.SSOConfiguration")
class SsoConfigController(private val ssoConfigService: SsoConfigService) {

    @GetMapping("/api/organizations/{orgId}/sso-config")
    @PreAuthorize("hasAuthority('SUPER_ADMIN')")
    fun getSsoConfig(@PathVariable("orgId") orgId: String): ResponseEntity<SAMLConfigResponse> {
        val config = ssoConfigService.findSsoConfig(orgId)
        // A null result from findSsoConfig is answered with 404 and no body, and a non-null one is
        // mapped and returned with 200.
        return config?.let {
            ResponseEntity.ok().body(it.toResponse())
        } ?: ResponseEntity.notFound().build()
    }

    @PostMapping("/api/organizations/{orgId}/sso-config")
    @PreAuthorize("hasAuthority('SUPER_ADMIN')")
    fun upsertSsoConfig(
        @PathVariable("orgId") orgId: String,
        @RequestBody request: SAMLConfigRequest
    ): ResponseEntity<SAMLConfigResponse> {
        val config = ssoConfigService.upsertSsoConfig(
            orgId = orgId,
            spEntityId = request.spEntityId,
            idpEntityId = request.idpEntityId,
            metadataUrl = request.metadataUrl,
            certificate = request.certificate,
            enabled = request.enabled
        )
        // The upsert result is nullable as well; null gets the same bodiless 404 as a failed read,
        // so callers cannot tell the two cases apart by status alone.
        return config?.let {
            ResponseEntity.ok().body(it.toResponse())
        } ?: ResponseEntity.notFound().build()
    }

    @PutMapping("/api/organizations/{orgId}/sso-config/status")
    @PreAuthorize("hasAuthority('SUPER_ADMIN')")
    fun updateSsoConfigStatus(
        @PathVariable("orgId") orgId: String,
        @RequestParam enabled: Boolean
    ): ResponseEntity<Void> {
        val updated = ssoConfigService.updateStatus(orgId, enabled)
        // updateStatus reports its outcome as a Boolean: true gives 200 and false gives 404, and
        // neither response has a body.
        return if (updated) {
            ResponseEntity.ok().build()
        } else {
            ResponseEntity.notFound().build()
        }
    }

    /**
     * Copies all five fields one to one, certificate included, so the response carries exactly
     * what the stored config holds.
     */
    private fun SAMLConfig.toResponse() = SAMLConfigResponse(
        spEntityId = spEntityId,
        idpEntityId = idpEntityId,
        metadataUrl = metadataUrl,
        certificate = certificate,
        enabled = enabled
    )
}
