/*
 * Carries the organization, time window and optional branch used to scope a query for organization
 * data.
 */
package io.ralraro.insights.backend.internal.models.dtos.request

import io.swagger.v3.oas.annotations.media.Schema
import java.time.ZonedDateTime
import org.springdoc.core.annotations.ParameterObject

/**
 * Springdoc's ParameterObject documents each field as its own request parameter; branch is
 * nullable, so callers may omit it.
 */
@ParameterObject
data class OrgDataRequest(
    @Schema(description = "Your organization ID", example = "123e4567-e89b-12d3-a456-426614174000")
    val orgId: String,
    @Schema(description = "Start date of the time window (ISO 8601)", example = "2025-01-01T00:00:01Z")
    val startDate: ZonedDateTime,
    @Schema(description = "End date of the time window (ISO 8601)", example = "2025-01-08T23:59:59Z")
    val endDate: ZonedDateTime,
    @Schema(description = "Branch to retrieve data for", example = "main")
    val branch: String?
)
