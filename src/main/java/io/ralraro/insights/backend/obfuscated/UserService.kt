/*
 * Loads users by email for HTTP Basic authentication and changes their passwords.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.InsightsUserDetails
import io.ralraro.insights.backend.internal.models.domain.UserProfile
import org.springframework.http.HttpStatus
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.core.userdetails.UsernameNotFoundException
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.stereotype.Service
import org.springframework.web.server.ResponseStatusException

/**
 * Serves as the UserDetailsService for the HTTP Basic setup in SecurityConfig, using the BCrypt
 * encoder bean from there.
 */
@Service
class UserService(
    private val jdbcTemplate: JdbcTemplate,
    private val passwordEncoder: PasswordEncoder
) : UserDetailsService {

    /**
     * Spring Security calls this on each HTTP Basic request; the exception makes authentication
     * fail.
     */
    override fun loadUserByUsername(username: String): InsightsUserDetails =
        findUser(username)?.let(::InsightsUserDetails) ?: throw UsernameNotFoundException("Unknown user")

    /** Stores the new password's hash when the old password matches; otherwise answers 400. */
    fun changePassword(email: String, oldPassword: String, newPassword: String) {
        val user = findUser(email)
        // An unknown email and a wrong password give the same error, so the response does not
        // reveal which one failed.
        if (user == null || !passwordEncoder.matches(oldPassword, user.password)) {
            throw ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown email or wrong password")
        }
        // Only the BCrypt hash of the new password is stored.
        jdbcTemplate.update("UPDATE users SET password = ? WHERE email = ?", passwordEncoder.encode(newPassword), email)
    }

    /**
     * Zero rows gives null; if several rows matched, the first would win.
     */
    private fun findUser(email: String): UserProfile? =
        jdbcTemplate.query("SELECT email, password, super_admin FROM users WHERE email = ?", { rs, _ ->
            UserProfile(rs.getString("email"), rs.getString("password"), rs.getBoolean("super_admin"))
        }, email).firstOrNull()
}
