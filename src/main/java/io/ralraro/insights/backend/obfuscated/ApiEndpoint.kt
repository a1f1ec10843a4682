package io.ralraro.insights.backend.obfuscated

/** Marks a function that serves a public API route. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiEndpoint
