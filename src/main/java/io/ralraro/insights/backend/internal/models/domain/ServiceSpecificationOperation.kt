/*
 * One operation of a specification: path, method and response code, its coverage and call count.
 */
package io.ralraro.insights.backend.internal.models.domain

data class ServiceSpecificationOperation(
    val path: String,
    val method: String,
    val responseCode: Int,
    val coverageStatus: String,
    val count: Int
)
