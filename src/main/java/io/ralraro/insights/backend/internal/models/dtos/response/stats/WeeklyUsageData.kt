/*
 * One week's usage: its start date, position index and named metric totals.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

import java.time.LocalDate

data class WeeklyUsageData(
    val weekStartDate: LocalDate,
    val weekIndex: Int,
    val metrics: Map<String, Long>
)
