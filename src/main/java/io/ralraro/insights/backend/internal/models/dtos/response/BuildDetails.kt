/*
 * One build's operation totals, percentages and status.
 */
package io.ralraro.insights.backend.internal.models.dtos.response

data class BuildDetails(
    val id: Long,
    val buildId: String,
    val repoName: String,
    val status: String,
    val timestamp: String,
    val coveragePct: Double,
    val totalOperations: Int,
    val executionPct: Double
)
