/*
 * Serves GET /api/builds by passing the owner, repoName, limit and the optional specIds and mode
 * filters unchanged to BuildService and returning its BuildListResponse with status 200. Like
 * every route, it first needs HTTP Basic authentication from SecurityConfig.
 */
package io.ralraro.insights.backend.obfuscated

import io.micrometer.core.annotation.Timed
import io.ralraro.insights.backend.internal.models.dtos.response.BuildListResponse
import io.swagger.v3.oas.annotations.Operation
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@Qualifier("ralraro.Builds")
class BuildController(private val buildService: BuildService) {

    @GetMapping("/api/builds")
    @Timed(value = "ralraro.builds.list", description = "Time taken to list builds")
    @Operation(summary = "List builds", description = "Returns a repository's builds, newest first, with their operation coverage")
    @ApiEndpoint
    fun listBuilds(
        @RequestParam("owner") owner: String,
        @RequestParam("repoName") repoName: String,
        @RequestParam("limit", defaultValue = "50") limit: Int,
        @RequestParam("specIds", required = false) specIds: List<String>?,
        @RequestParam("mode", required = false) mode: String?
    ): ResponseEntity<BuildListResponse> {
        // limit falls back to 50 when absent, while a missing owner or repoName fails binding with
        // 400 before this body runs.
        return ResponseEntity.ok(buildService.listBuilds(owner, repoName, limit, specIds, mode))
    }
}
