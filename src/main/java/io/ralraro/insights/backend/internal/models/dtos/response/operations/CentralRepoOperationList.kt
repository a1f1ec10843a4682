/*
 * A specification's operations, merged over the builds of a time window.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.operations

import io.ralraro.insights.backend.internal.models.domain.ServiceSpecificationOperation

data class CentralRepoOperationList(
    val specId: String,
    val operations: List<ServiceSpecificationOperation>
)
