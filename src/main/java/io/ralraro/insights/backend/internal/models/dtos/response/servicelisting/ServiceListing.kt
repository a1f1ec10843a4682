/*
 * A repository's newest build time and the specifications it provides and consumes.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.servicelisting

import java.time.LocalDateTime

data class ServiceListing(
    val name: String,
    val lastBuild: LocalDateTime,
    val provides: List<String>,
    val consumes: List<String>
)
