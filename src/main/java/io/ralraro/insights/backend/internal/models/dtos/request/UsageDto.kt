/*
 * Pairs usage records with labels, which default to an empty list when omitted.
 */
package io.ralraro.insights.backend.internal.models.dtos.request

import com.fasterxml.jackson.annotation.JsonProperty

data class UsageDto(
    @JsonProperty("labels")
    val labels: List<String> = emptyList(),
    @JsonProperty("consumption")
    val consumption: List<UsageRecord>
)
