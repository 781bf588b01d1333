/*
 * Serializable string view of one permission row. It is built from the entity by taking the menu's
 * code and the names of the action and scope enums.
 */
package com.torlaren.domain.admin.dto;

import com.torlaren.domain.admin.entity.RolePermission;

import java.io.Serializable;

@lombok.Builder
public record RolePermissionDto(
    String menuCode,
    String actionType,
    String accessScope
) implements Serializable {

    private static final long serialVersionUID = 1L;

    public static RolePermissionDto from(RolePermission entity) {
        return RolePermissionDto.builder()
                .menuCode(entity.getMenu().getMenuCode())
                .actionType(entity.getActionType().name())
                .accessScope(entity.getAccessScope().name())
                .build();
    }
}
