/*
 * Build and operation metrics a week.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

data class WeeklyTrend(
    val weeklyData: List<WeeklyUsageData>
)
