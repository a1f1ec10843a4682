/*
 * Builds the dependency graph of an organization's repositories from their builds in a time window.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.dtos.response.servicegraph.ServiceNode
import io.ralraro.insights.backend.internal.models.enums.SpecMode
import java.util.Date
import org.springframework.stereotype.Service

@Service
class ServiceGraphService(private val repository: ServiceRepository) {

    /** A repository depends on every other repository that provides a specId it consumes. */
    fun getServiceGraph(orgId: String, startDate: Date, endDate: Date, branch: String?): List<ServiceNode> {
        val specIds = repository.findServices(orgId, startDate, endDate, branch)
            .flatMap { service -> service.specifications.map { Triple(service.repoName, it.mode, it.specId) } }
            .toSet()
        val providers = specIds.filter { it.second == SpecMode.PROVIDE }.groupBy({ it.third }, { it.first })
        return specIds.groupBy { it.first }.toSortedMap().map { (name, specs) ->
            val dependencies = specs.filter { it.second == SpecMode.CONSUME }
                .flatMap { providers[it.third].orEmpty() }
                .filter { it != name }
                .distinct().sorted()
            ServiceNode(name, dependencies)
        }
    }
}
