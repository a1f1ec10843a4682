/*
 * The amount of one feature consumed.
 */
package io.ralraro.insights.backend.internal.models.dtos.request

data class UsageRecord(
    val feature: String,
    val used: Long
)
