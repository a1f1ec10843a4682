/*
 * A specification that a build provides or consumes, with the operations it exercised.
 */
package io.ralraro.insights.backend.internal.models.domain

import io.ralraro.insights.backend.internal.models.enums.SpecMode

data class ServiceSpecification(
    val specId: String,
    val mode: SpecMode,
    val operations: List<ServiceSpecificationOperation>
)
