/*
 * Whether a service provides or consumes a specification; value is the form stored and requested.
 */
package io.ralraro.insights.backend.internal.models.enums

enum class SpecMode(val value: String) {
    PROVIDE("provide"),
    CONSUME("consume");

    companion object {
        fun of(value: String) = entries.first { it.value == value }
    }
}
