/*
 * Lists an organization's repositories with their newest build in a time window and their specIds.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.dtos.response.servicelisting.ServiceListing
import io.ralraro.insights.backend.internal.models.enums.SpecMode
import java.util.Date
import org.springframework.stereotype.Service

@Service
class ServiceListingService(private val repository: ServiceRepository) {

    /**
     * Grouping is by repoName alone, so builds under different owners or branches form one entry;
     * entries are sorted by name.
     */
    fun getServiceListing(orgId: String, startDate: Date, endDate: Date, branch: String?): List<ServiceListing> =
        repository.findServices(orgId, startDate, endDate, branch)
            .groupBy { it.repoName }
            .toSortedMap()
            .map { (name, builds) ->
                val specifications = builds.flatMap { it.specifications }
                // One rule for both lists: specIds of one mode over all the repository's builds,
                // deduplicated and sorted.
                fun specIds(mode: SpecMode) = specifications.filter { it.mode == mode }.map { it.specId }.distinct().sorted()
                // maxOf cannot fail, as every groupBy group holds at least one build.
                ServiceListing(name, builds.maxOf { it.buildTs }, specIds(SpecMode.PROVIDE), specIds(SpecMode.CONSUME))
            }
}
