/*
 * Date conversions in UTC and the week split shared by the weekly trends and the weekly usage.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.dtos.response.stats.WeeklyUsageData
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Date

object DateUtils {
    fun toDate(dateTime: ZonedDateTime): Date = Date.from(dateTime.toInstant())

    fun toUtc(date: Date): LocalDateTime = LocalDateTime.ofInstant(date.toInstant(), ZoneOffset.UTC)

    /**
     * Week i starts at start plus 7*i days; every week that starts on or before end is listed, and
     * each item falls in the week of its date.
     */
    fun <T> weekly(
        start: LocalDate,
        end: LocalDate,
        items: List<T>,
        dateOf: (T) -> LocalDate,
        metrics: (List<T>) -> Map<String, Long>
    ): List<WeeklyUsageData> {
        val byWeek = items.groupBy { (ChronoUnit.DAYS.between(start, dateOf(it)) / 7).toInt() }
        return generateSequence(start) { it.plusWeeks(1) }
            .takeWhile { !it.isAfter(end) }
            .mapIndexed { index, weekStart -> WeeklyUsageData(weekStart, index, metrics(byWeek[index].orEmpty())) }
            .toList()
    }
}
