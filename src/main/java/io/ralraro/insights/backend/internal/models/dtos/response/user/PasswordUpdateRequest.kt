/*
 * A user's email with the current and the new password.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.user

data class PasswordUpdateRequest(
    val email: String,
    val oldPassword: String,
    val newPassword: String
)
