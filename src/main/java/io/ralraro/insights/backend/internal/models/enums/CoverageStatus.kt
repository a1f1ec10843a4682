/*
 * The coverage status that marks an operation as covered by a build's contract tests.
 */
package io.ralraro.insights.backend.internal.models.enums

enum class CoverageStatus(val value: String) {
    COVERED("covered")
}
