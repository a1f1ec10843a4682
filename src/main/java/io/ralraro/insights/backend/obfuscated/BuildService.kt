/*
 * Lists builds for a repository owner and name and summarises each one's operation coverage for
 * the response. listBuilds fetches services from the repository and passes each through
 * buildDetails, which can narrow specifications by ID and splits them into provide and consume
 * sets. The requested mode picks which totals and percentages are computed, using the predicate
 * helpers and coveragePercent. computeStatus then turns those numbers into a status string.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.ServiceSpecification
import io.ralraro.insights.backend.internal.models.domain.ServiceSpecificationOperation
import io.ralraro.insights.backend.internal.models.dtos.response.BuildDetails
import io.ralraro.insights.backend.internal.models.dtos.response.BuildListResponse
import io.ralraro.insights.backend.internal.models.enums.CoverageStatus
import io.ralraro.insights.backend.internal.models.enums.SpecMode
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.springframework.stereotype.Service

@Service
class BuildService(private val repository: ServiceRepository) {

    /**
     * The returned count is the size of the mapped list, so it never exceeds what findServices
     * returned for the given limit.
     */
    fun listBuilds(owner: String, repoName: String, limit: Int = 50, specIds: List<String>? = null, mode: String? = null): BuildListResponse {
        val builds = repository.findServices(owner, repoName, limit)
            .map { service -> buildDetails(service, specIds, mode) }
        return BuildListResponse(builds, builds.size)
    }

    private fun buildDetails(service: io.ralraro.insights.backend.internal.models.domain.Service, specIds: List<String>? = null, mode: String? = null): BuildDetails {
        // A null or empty specIds list keeps every specification; otherwise only specifications
        // whose specId is in the list are kept.
        val filteredSpecs = if (specIds.isNullOrEmpty()) {
            service.specifications
        } else {
            service.specifications.filter { spec -> spec.specId in specIds }
        }

        val provideSpecifications = filteredSpecs.filter { it.mode == SpecMode.PROVIDE }
        val consumeSpecifications = filteredSpecs.filter { it.mode == SpecMode.CONSUME }

        // Mode is matched against the enum's string value, so null or any other string takes the
        // else branch and computes both percentages. In that branch totalOperations counts only
        // provide operations, e.g. 4 provide operations with 3 covered and 2 consume operations
        // with 1 executed give (4, 75.0, 50.0).
        val (totalOperations, coveragePct, executionPct) = when (mode) {
            SpecMode.PROVIDE.value -> {
                val totalOps = provideSpecifications.flatMap { it.operations }.size
                // A provide operation counts as covered only when its coverageStatus equals the
                // COVERED value.
                val coveredOps = countMatchingOperations(provideSpecifications, ::isCovered)
                Triple(totalOps, coveragePercent(totalOps, coveredOps), 0.0)
            }
            SpecMode.CONSUME.value -> {
                val totalOps = consumeSpecifications.flatMap { it.operations }.size
                val executedOps = countMatchingOperations(consumeSpecifications, ::isExecuted)
                Triple(totalOps, 0.0, coveragePercent(totalOps, executedOps))
            }
            else -> {
                val totalOps = provideSpecifications.flatMap { it.operations }.size
                val totalConsumeOps = consumeSpecifications.flatMap { it.operations }.size
                val coveredProvideOps = countMatchingOperations(provideSpecifications, ::isCovered)
                val executedConsumeOps = countMatchingOperations(consumeSpecifications, ::isExecuted)
                Triple(
                    totalOps,
                    coveragePercent(totalOps, coveredProvideOps),
                    coveragePercent(totalConsumeOps, executedConsumeOps)
                )
            }
        }

        // Both id and buildId come from the service ID, the latter as its string form.
        return BuildDetails(
            id = service.id,
            buildId = service.id.toString(),
            repoName = service.repoName,
            status = computeStatus(coveragePct, executionPct, totalOperations),
            timestamp = service.buildTs.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
            coveragePct = coveragePct,
            totalOperations = totalOperations,
            executionPct = executionPct
        )
    }

    private fun countMatchingOperations(
        specifications: List<ServiceSpecification>,
        predicate: (ServiceSpecificationOperation) -> Boolean
    ): Int {
        return specifications.flatMap { spec -> spec.operations }.count(predicate)
    }

    companion object {
        // Percentage rounded to two decimal places
        fun coveragePercent(total: Int, numerator: Int): Double {
            // Returning early on a zero total avoids dividing by zero.
            if (total == 0) return 0.0
            return ((numerator.toDouble() / total) * 100).let { "%.2f".format(Locale.ROOT, it).toDouble() }
        }
    }

    /**
     * The order of the branches decides the result. In PROVIDE mode executionPct is always 0.0, so
     * a build with covered operations is "partial", never "success". In CONSUME mode coveragePct
     * is 0.0 and any executed operations reach the fourth branch. A zero total yields "failed"
     * unless both percentages were positive, which a zero total never allows.
     */
    private fun computeStatus(coveragePct: Double, executionPct: Double, totalOperations: Int): String {
        return when {
            coveragePct > 0.0 && executionPct > 0.0 && totalOperations > 0 -> "success"
            coveragePct > 0.0 && totalOperations > 0 -> "partial"
            totalOperations == 0 -> "failed"
            coveragePct > 0.0 || executionPct > 0.0 -> "partial"
            else -> "failed"
        }
    }

    private fun isCovered(operation: ServiceSpecificationOperation): Boolean {
        return operation.coverageStatus == CoverageStatus.COVERED.value
    }

    private fun isExecuted(operation: ServiceSpecificationOperation): Boolean {
        // An operation counts as executed when its count is above zero.
        return operation.count > 0
    }
}
