/*
 * Distinct provided operations with their coverage and the execution of consumed operations.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

data class OperationStats(
    val totalOperations: Int,
    val coveragePct: Double,
    val executionPct: Double
)
