/*
 * A user as stored: email, BCrypt password hash and whether the user is a super admin.
 */
package io.ralraro.insights.backend.internal.models.domain

data class UserProfile(
    val email: String,
    val password: String,
    val isSuperAdmin: Boolean
)
