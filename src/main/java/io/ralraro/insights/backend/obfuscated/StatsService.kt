/*
 * Operation, contract and weekly statistics over an organization's builds in a time window.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.Service
import io.ralraro.insights.backend.internal.models.domain.ServiceSpecificationOperation
import io.ralraro.insights.backend.internal.models.dtos.response.stats.ContractStats
import io.ralraro.insights.backend.internal.models.dtos.response.stats.OperationStats
import io.ralraro.insights.backend.internal.models.dtos.response.stats.WeeklyTrend
import io.ralraro.insights.backend.internal.models.enums.CoverageStatus
import io.ralraro.insights.backend.internal.models.enums.SpecMode
import java.util.Date
import org.springframework.stereotype.Service as SpringService

@SpringService
class StatsService(private val repository: ServiceRepository) {

    /**
     * Loads the window's builds once and derives all three figures from that list.
     */
    fun getOperationStats(orgId: String, startDate: Date, endDate: Date, branch: String?): OperationStats {
        val services = repository.findServices(orgId, startDate, endDate, branch)
        // Operations are distinct by specId, path, method and responseCode, so one seen in many
        // builds counts once.
        val provided = operations(services, SpecMode.PROVIDE)
        val consumed = operations(services, SpecMode.CONSUME)
        // Coverage is covered provided operations over all provided ones; execution is consumed
        // operations with a count above zero in some build over all consumed ones. Example: 4
        // provided operations, 3 of them covered in any build, pass 4 and 3 to coveragePercent.
        return OperationStats(
            provided.size,
            BuildService.coveragePercent(provided.size, covered(services).size),
            BuildService.coveragePercent(consumed.size, operations(services, SpecMode.CONSUME) { it.count > 0 }.size)
        )
    }

    fun getContractStats(orgId: String, startDate: Date, endDate: Date, branch: String?): ContractStats {
        val specifications = repository.findServices(orgId, startDate, endDate, branch).flatMap { it.specifications }
        // null takes both modes, so a specId both provided and consumed counts once in
        // totalContracts and once in each mode's count.
        fun count(mode: SpecMode?) = specifications.filter { mode == null || it.mode == mode }.map { it.specId }.toSet().size
        return ContractStats(count(null), count(SpecMode.PROVIDE), count(SpecMode.CONSUME))
    }

    fun getWeeklyTrends(orgId: String, startDate: Date, endDate: Date, branch: String?): WeeklyTrend {
        val services = repository.findServices(orgId, startDate, endDate, branch)
        // Weeks are counted from the UTC date of startDate up to the UTC date of endDate.
        val start = DateUtils.toUtc(startDate).toLocalDate()
        val end = DateUtils.toUtc(endDate).toLocalDate()
        // Operations are distinct within each week only, so weekly totals can add up to more than
        // the window's totalOperations.
        return WeeklyTrend(DateUtils.weekly(start, end, services, { it.buildTs.toLocalDate() }) { week ->
            mapOf(
                "builds" to week.size.toLong(),
                "totalOperations" to operations(week, SpecMode.PROVIDE).size.toLong(),
                "coveredOperations" to covered(week).size.toLong()
            )
        })
    }

    /**
     * Covered when any build in the list reports it covered, even if a newer one does not.
     */
    private fun covered(services: List<Service>) =
        operations(services, SpecMode.PROVIDE) { it.coverageStatus == CoverageStatus.COVERED.value }

    /** The distinct (specId, path, method, responseCode) of the given mode that match the predicate. */
    private fun operations(
        services: List<Service>,
        mode: SpecMode,
        predicate: (ServiceSpecificationOperation) -> Boolean = { true }
    ): Set<List<Any>> =
        services.flatMap { it.specifications }
            .filter { it.mode == mode }
            .flatMap { spec -> spec.operations.filter(predicate).map { listOf(spec.specId, it.path, it.method, it.responseCode) } }
            .toSet()
}
