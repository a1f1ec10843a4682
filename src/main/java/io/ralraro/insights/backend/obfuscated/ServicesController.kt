/*
 * Serves two read-only GET endpoints, a service dependency graph and a service listing, each
 * backed by its own injected service. Both handlers take the same OrgDataRequest and convert its
 * start and end through DateUtils.toDate. They pass id, start, end and branch to their service and
 * wrap the returned list in a 200 response. The controller keeps no state between calls.
 */
package io.ralraro.insights.backend.obfuscated

import io.micrometer.core.annotation.Timed
import io.ralraro.insights.backend.internal.models.dtos.request.OrgDataRequest
import io.ralraro.insights.backend.internal.models.dtos.response.servicegraph.ServiceNode
import io.ralraro.insights.backend.internal.models.dtos.response.servicelisting.ServiceListing
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.ArraySchema
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.media.Schema
import io.swagger.v3.oas.annotations.responses.ApiResponse
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@Qualifier("ralraro.Services")
class ServicesController(
    private val serviceGraphService: ServiceGraphService,
    private val serviceListingService: ServiceListingService
) {

    /**
     * The OrgDataRequest parameter has no annotation, so Spring MVC binds it from the query string
     * as a model attribute. The timer and Swagger annotations only measure the call and describe
     * the array of ServiceNode elements.
     */
    @GetMapping("/api/contracts/serviceGraph")
    @Timed(value = "ralraro.services.graph", description = "Time taken to get service dependency graph")
    @Operation(summary = "Get service dependency graph", description = "Returns a graph of service dependencies")
    @ApiResponse(
        responseCode = "200", description = "Successfully retrieved service dependency graph",
            content = [Content(mediaType = "application/json",
            array = ArraySchema(schema = Schema(implementation = ServiceNode::class)))]
    )
    @ApiEndpoint
    fun getServiceGraph(request: OrgDataRequest): ResponseEntity<List<ServiceNode>> {
        return ResponseEntity.ok(
            serviceGraphService.getServiceGraph(
                request.orgId,
                DateUtils.toDate(request.startDate),
                DateUtils.toDate(request.endDate),
                request.branch
            )
        )
    }

    /**
     * Follows the same metric and documentation pattern as the graph endpoint; here the array
     * schema describes the ServiceListing elements of the returned list.
     */
    @GetMapping("/api/contracts/serviceListing")
    @Timed(value = "ralraro.services.listing", description = "Time taken to get service listing")
    @Operation(summary = "Get service listing", description = "Returns a list of services with their details")
    @ApiResponse(
        responseCode = "200", description = "Successfully retrieved service listing",
            content = [Content(mediaType = "application/json",
            array = ArraySchema(schema = Schema(implementation = ServiceListing::class)))]
    )
    @ApiEndpoint
    fun getServiceListing(request: OrgDataRequest): ResponseEntity<List<ServiceListing>> {
        // The argument order is id, start, end, branch, as in getServiceGraph. Both endpoints use
        // the same date converter, so a given start or end value is turned into the same date by
        // either of them.
        return ResponseEntity.ok(
            serviceListingService.getServiceListing(
                request.orgId,
                DateUtils.toDate(request.startDate),
                DateUtils.toDate(request.endDate),
                request.branch
            )
        )
    }
}
