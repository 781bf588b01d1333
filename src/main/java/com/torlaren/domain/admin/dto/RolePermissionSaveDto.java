/*
 * One permission entry to save, with action and scope bound straight to their enums.
 */
package com.torlaren.domain.admin.dto;

import com.torlaren.domain.admin.enums.AccessScope;
import com.torlaren.domain.admin.enums.ActionType;

public record RolePermissionSaveDto(
    String menuCode,
    ActionType actionType,
    AccessScope accessScope
) {}
