/*
 * Body for creating a user, checked by Bean Validation when the controller marks it @Valid. Login
 * ID must be 4 to 20 characters, password at least 4, and name non-blank, with role and
 * institution keys required. Email may be null but must be well-formed when given, and phone is
 * unchecked.
 */
package com.torlaren.domain.admin.dto;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

public record UserRegistRequestDto(
        @NotBlank(message = "{error.user.id.required}") @Size(min = 4, max = 20, message = "{error.user.id.size}") String loginId,
        @NotBlank(message = "{error.user.password.required}") @Size(min = 4, message = "{error.user.password.size}") String password,
        @NotBlank(message = "{error.user.name.required}") String userName,
        @Email(message = "{error.user.email.invalid}") String email,
        String phoneNumber,
        @NotNull(message = "{error.user.role.required}") Long roleKey,
        @NotNull(message = "{error.user.inst.required}") Long instKey) {
}
