/*
 * Creates or renames an organization and adds a user's email to it.
 */
package io.ralraro.insights.backend.internal.models.dtos.organization

data class OrgUpsertRequest(
    val orgId: String,
    val userEmail: String,
    val name: String
)
