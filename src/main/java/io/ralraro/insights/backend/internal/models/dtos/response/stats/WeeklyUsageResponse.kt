/*
 * Wraps an organization's weekly usage series with the date range it covers.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

import java.time.LocalDate

data class WeeklyUsageResponse(
    val orgId: String,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val weeklyData: List<WeeklyUsageData>
)
