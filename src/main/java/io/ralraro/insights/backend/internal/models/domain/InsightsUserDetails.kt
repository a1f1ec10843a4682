/*
 * The authenticated principal; a super admin holds SUPER_ADMIN and ROLE_SUPER_ADMIN.
 */
package io.ralraro.insights.backend.internal.models.domain

import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.userdetails.UserDetails

class InsightsUserDetails(val userProfile: UserProfile) : UserDetails {
    /**
     * Plain users get no authorities; the ROLE_ form satisfies hasRole checks and the bare name
     * satisfies hasAuthority checks.
     */
    override fun getAuthorities() =
        if (userProfile.isSuperAdmin) listOf("SUPER_ADMIN", "ROLE_SUPER_ADMIN").map(::SimpleGrantedAuthority) else emptyList()

    override fun getPassword() = userProfile.password

    /**
     * The email is the login name that HTTP Basic checks.
     */
    override fun getUsername() = userProfile.email
}
