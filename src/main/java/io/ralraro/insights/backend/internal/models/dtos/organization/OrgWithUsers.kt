/*
 * An organization with its users' emails, sorted.
 */
package io.ralraro.insights.backend.internal.models.dtos.organization

data class OrgWithUsers(
    val orgId: String,
    val name: String,
    val users: List<String>
)
