/*
 * Stores and reads organizations' SAML single sign-on settings.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.SAMLConfig
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.stereotype.Service

@Service
class SsoConfigService(private val jdbcTemplate: JdbcTemplate) {

    /**
     * query gives an empty list when nothing is stored, so firstOrNull returns null; with org_id
     * as the upsert's conflict target there is at most one row per organization.
     */
    fun findSsoConfig(orgId: String): SAMLConfig? =
        jdbcTemplate.query("SELECT * FROM saml_config WHERE org_id = ?", { rs, _ ->
            SAMLConfig(
                rs.getString("org_id"), rs.getString("sp_entity_id"), rs.getString("idp_entity_id"),
                rs.getString("metadata_url"), rs.getString("certificate"), rs.getBoolean("enabled")
            )
        }, orgId).firstOrNull()

    /** Inserts or replaces the settings; null when the organization does not exist. */
    fun upsertSsoConfig(
        orgId: String,
        spEntityId: String,
        idpEntityId: String,
        metadataUrl: String,
        certificate: String,
        enabled: Boolean
    ): SAMLConfig? {
        // Selecting from organization yields no row for an unknown orgId, so nothing is inserted
        // and update returns 0; for a stored orgId the conflict clause overwrites every field.
        val stored = jdbcTemplate.update(
            """INSERT INTO saml_config (org_id, sp_entity_id, idp_entity_id, metadata_url, certificate, enabled)
               SELECT id, ?, ?, ?, ?, ? FROM organization WHERE id = ?
               ON CONFLICT (org_id) DO UPDATE SET sp_entity_id = EXCLUDED.sp_entity_id,
                   idp_entity_id = EXCLUDED.idp_entity_id, metadata_url = EXCLUDED.metadata_url,
                   certificate = EXCLUDED.certificate, enabled = EXCLUDED.enabled""",
            spEntityId, idpEntityId, metadataUrl, certificate, enabled, orgId
        )
        // Built from the arguments, not read back from the table, so it matches what was just
        // written.
        return if (stored == 0) null else SAMLConfig(orgId, spEntityId, idpEntityId, metadataUrl, certificate, enabled)
    }

    /** False when no settings are stored for the organization. */
    fun updateStatus(orgId: String, enabled: Boolean): Boolean =
        jdbcTemplate.update("UPDATE saml_config SET enabled = ? WHERE org_id = ?", enabled, orgId) > 0
}
