/*
 * An organization's id and name.
 */
package io.ralraro.insights.backend.internal.models.dtos.organization

data class OrgInfo(
    val orgId: String,
    val name: String
)
