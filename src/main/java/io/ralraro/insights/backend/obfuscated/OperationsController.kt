/*
 * Serves one read-only GET endpoint that returns operation statistics for an organization. Spring
 * binds the query parameters into an OrgDataRequest. The handler converts its start and end values
 * through DateUtils.toDate and passes them, with the organization id and branch, to
 * OperationsService.findOperations. The service's list is sent back unchanged with status 200, and
 * the controller keeps no state of its own.
 */
package io.ralraro.insights.backend.obfuscated

import io.micrometer.core.annotation.Timed
import io.ralraro.insights.backend.internal.models.dtos.request.OrgDataRequest
import io.ralraro.insights.backend.internal.models.dtos.response.operations.CentralRepoOperationList
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.ArraySchema
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.media.Schema
import io.swagger.v3.oas.annotations.responses.ApiResponse
import org.springdoc.core.annotations.ParameterObject
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@Qualifier("ralraro.Operations")
class OperationsController(private val operationsService: OperationsService) {

    @GetMapping("/api/contracts/operations")
    @Timed(value = "ralraro.operations.granular", description = "Time taken to get operation stats granular")
    @Operation(summary = "Get granular operations stats", description = "Returns a list of granular operations stats as found in the central repo for a given organization and time window")
    @ApiResponse(
        responseCode = "200", description = "Successfully retrieved stats from central repository for operations",
            content = [Content(mediaType = "application/json",
            array = ArraySchema(schema = Schema(implementation = CentralRepoOperationList::class, name="CentralRepoOperationList", description = "List of operations stats found in the central repository for a given organization and time window")))]
    )
    @ApiEndpoint
    fun getOperations(@ParameterObject request: OrgDataRequest): ResponseEntity<List<CentralRepoOperationList>> {
        // Arguments go to the service in the order id, start, end, branch; both dates come from
        // the same converter, so swapping them compiles but queries a different window.
        return ResponseEntity.ok(
            operationsService.findOperations(
                request.orgId,
                DateUtils.toDate(request.startDate),
                DateUtils.toDate(request.endDate),
                request.branch
            )
        )
    }
}
