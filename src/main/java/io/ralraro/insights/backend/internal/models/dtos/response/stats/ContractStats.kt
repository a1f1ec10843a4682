/*
 * Distinct specifications in all, provided and consumed.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

data class ContractStats(
    val totalContracts: Int,
    val providedContracts: Int,
    val consumedContracts: Int
)
