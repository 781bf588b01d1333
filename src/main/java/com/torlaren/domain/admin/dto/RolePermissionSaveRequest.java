/*
 * Request body carrying the full list of permissions to save for one role.
 */
package com.torlaren.domain.admin.dto;

import java.util.List;

public record RolePermissionSaveRequest(List<RolePermissionSaveDto> permissions) {
}
