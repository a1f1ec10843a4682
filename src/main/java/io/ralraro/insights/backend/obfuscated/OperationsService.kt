/*
 * Merges each specification's operations over an organization's builds in a time window.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.ServiceSpecificationOperation
import io.ralraro.insights.backend.internal.models.dtos.response.operations.CentralRepoOperationList
import io.ralraro.insights.backend.internal.models.enums.CoverageStatus
import java.util.Date
import org.springframework.stereotype.Service

@Service
class OperationsService(private val repository: ServiceRepository) {

    /**
     * One entry per (path, method, responseCode) of a specId: counts are summed, and the status is
     * covered when any build covered it, else the newest build's status (builds come newest first).
     */
    fun findOperations(orgId: String, startDate: Date, endDate: Date, branch: String?): List<CentralRepoOperationList> =
        repository.findServices(orgId, startDate, endDate, branch)
            .flatMap { it.specifications }
            .groupBy { it.specId }
            .toSortedMap()
            .map { (specId, specifications) ->
                val operations = specifications.flatMap { it.operations }
                    .groupBy { Triple(it.path, it.method, it.responseCode) }
                    .values.map { same ->
                        same.first().copy(
                            coverageStatus = same.firstOrNull { it.coverageStatus == CoverageStatus.COVERED.value }?.coverageStatus
                                ?: same.first().coverageStatus,
                            count = same.sumOf { it.count }
                        )
                    }
                    .sortedWith(compareBy<ServiceSpecificationOperation>({ it.path }, { it.method }, { it.responseCode }))
                CentralRepoOperationList(specId, operations)
            }
}
