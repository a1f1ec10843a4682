/*
 * One build of a repository with the specifications it provides and consumes.
 */
package io.ralraro.insights.backend.internal.models.domain

import java.time.LocalDateTime

data class Service(
    val id: Long,
    val orgId: String,
    val owner: String,
    val repoName: String,
    val branch: String?,
    val buildTs: LocalDateTime,
    val specifications: List<ServiceSpecification>
)
