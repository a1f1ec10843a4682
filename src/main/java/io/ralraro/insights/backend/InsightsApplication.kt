/*
 * Boots the Spring application; component scanning covers this package and all its subpackages.
 */
package io.ralraro.insights.backend

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication
class InsightsApplication

fun main(args: Array<String>) {
    runApplication<InsightsApplication>(*args)
}
