/*
 * Records organizations' feature consumption and sums it per feature and week.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.dtos.response.stats.WeeklyUsageResponse
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.stereotype.Service

@Service
class UsageService(private val jdbcTemplate: JdbcTemplate) {

    /** One row a feature, with the labels and the time of recording (UTC). */
    fun recordUsage(orgId: String, consumption: Map<String, Long>, labels: List<String>) {
        val recordedAt = LocalDateTime.now(ZoneOffset.UTC)
        jdbcTemplate.batchUpdate(
            "INSERT INTO usage (org_id, feature, used, labels, recorded_at) VALUES (?, ?, ?, ?, ?)",
            consumption.map { (feature, used) -> arrayOf(orgId, feature, used, labels.toTypedArray(), recordedAt) }
        )
    }

    /** The used amounts summed per feature and week over the days from startDate to endDate. */
    fun getWeeklyUsage(orgId: String, startDate: LocalDate, endDate: LocalDate): WeeklyUsageResponse {
        val rows = jdbcTemplate.query(
            """SELECT CAST(recorded_at AS DATE) AS day, feature, SUM(used) AS used FROM usage
               WHERE org_id = ? AND recorded_at >= ? AND recorded_at < ? GROUP BY day, feature""",
            { rs, _ -> Triple(rs.getObject("day", LocalDate::class.java), rs.getString("feature"), rs.getLong("used")) },
            orgId, startDate, endDate.plusDays(1)
        )
        val weeklyData = DateUtils.weekly(startDate, endDate, rows, { it.first }) { week ->
            week.groupBy({ it.second }, { it.third }).mapValues { it.value.sum() }
        }
        return WeeklyUsageResponse(orgId, startDate, endDate, weeklyData)
    }
}
