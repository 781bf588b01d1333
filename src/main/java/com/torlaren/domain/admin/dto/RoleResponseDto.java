/*
 * Minimal role view, key and name only, for the role list endpoints.
 */
package com.torlaren.domain.admin.dto;

import com.torlaren.domain.admin.entity.Role;

public record RoleResponseDto(
    Long roleKey,
    String roleName
) {
    public static RoleResponseDto from(Role role) {
        return new RoleResponseDto(role.getRoleKey(), role.getRoleName());
    }
}
