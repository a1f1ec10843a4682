/*
 * A repository's builds, newest first, with their count.
 */
package io.ralraro.insights.backend.internal.models.dtos.response

data class BuildListResponse(
    val builds: List<BuildDetails>,
    val count: Int
)
