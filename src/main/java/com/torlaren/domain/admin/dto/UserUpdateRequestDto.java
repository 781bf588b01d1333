/*
 * Body for editing a user: name, role and institution are required, email is checked only when
 * present, and password and phone carry no constraint.
 */
package com.torlaren.domain.admin.dto;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

public record UserUpdateRequestDto(
    @NotBlank(message = "{error.user.name.required}") String userName,
    @Email(message = "{error.user.email.invalid}") String email,
    String phoneNumber,
    String password,
    @NotNull(message = "{error.user.role.required}") Long roleKey,
    @NotNull(message = "{error.user.inst.required}") Long instKey
) {}
