/*
 * An organization's stored SAML single sign-on settings.
 */
package io.ralraro.insights.backend.internal.models.domain

data class SAMLConfig(
    val orgId: String,
    val spEntityId: String,
    val idpEntityId: String,
    val metadataUrl: String,
    val certificate: String,
    val enabled: Boolean
)
