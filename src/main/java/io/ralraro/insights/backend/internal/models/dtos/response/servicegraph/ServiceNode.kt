/*
 * A repository and the repositories that provide the specifications it consumes.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.servicegraph

data class ServiceNode(
    val name: String,
    val dependencies: List<String>
)
