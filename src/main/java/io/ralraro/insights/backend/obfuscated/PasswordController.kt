/*
 * Accepts a password change as a JSON POST and passes the email, old password and new password to
 * UserService.changePassword.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.dtos.response.user.PasswordUpdateRequest
import io.ralraro.insights.backend.internal.models.dtos.response.user.PasswordUpdateResponse
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController

@RestController
@Qualifier("ralraro.User")
class PasswordController(private val userService: UserService) {
    @PostMapping("/api/users/password")
    fun updatePassword(@RequestBody request: PasswordUpdateRequest): ResponseEntity<PasswordUpdateResponse> {
        // The handler answers 200 with an empty PasswordUpdateResponse only when changePassword
        // returns normally; any exception it throws propagates out of this handler instead.
        userService.changePassword(request.email, request.oldPassword, request.newPassword)
        return ResponseEntity.ok(PasswordUpdateResponse())
    }
}
