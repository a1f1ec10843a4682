/*
 * Creates, renames and reads organizations with their users.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.dtos.organization.OrgInfo
import io.ralraro.insights.backend.internal.models.dtos.organization.OrgWithUsers
import org.springframework.http.HttpStatus
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional
import org.springframework.web.server.ResponseStatusException

@Service
class OrganizationService(private val jdbcTemplate: JdbcTemplate) {

    /**
     * One transaction, so a failing membership insert also undoes the insert or rename of the
     * organization.
     */
    @Transactional
    fun upsertOrganization(orgId: String, email: String, orgName: String): OrgInfo {
        // A known orgId keeps its row and only takes the new name, so repeated calls rename it.
        jdbcTemplate.update(
            "INSERT INTO organization (id, name) VALUES (?, ?) ON CONFLICT (id) DO UPDATE SET name = EXCLUDED.name",
            orgId, orgName
        )
        // A conflicting row, such as an email already in the organization, is skipped instead of
        // failing.
        jdbcTemplate.update("INSERT INTO organization_user (org_id, email) VALUES (?, ?) ON CONFLICT DO NOTHING", orgId, email)
        return OrgInfo(orgId, orgName)
    }

    /** An unknown orgId answers 404. */
    fun findOrganization(orgId: String): OrgWithUsers {
        // queryForList yields an empty list on no rows, which the elvis turns into the 404.
        val name = jdbcTemplate.queryForList("SELECT name FROM organization WHERE id = ?", String::class.java, orgId)
            .firstOrNull() ?: throw ResponseStatusException(HttpStatus.NOT_FOUND, "Unknown organization")
        val users = jdbcTemplate.queryForList(
            "SELECT email FROM organization_user WHERE org_id = ? ORDER BY email", String::class.java, orgId
        )
        // users is empty for an organization without members.
        return OrgWithUsers(orgId, name, users)
    }
}
