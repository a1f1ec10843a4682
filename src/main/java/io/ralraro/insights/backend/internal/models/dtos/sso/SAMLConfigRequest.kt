/*
 * The SAML settings to store for an organization.
 */
package io.ralraro.insights.backend.internal.models.dtos.sso

data class SAMLConfigRequest(
    val spEntityId: String,
    val idpEntityId: String,
    val metadataUrl: String,
    val certificate: String,
    val enabled: Boolean
)
