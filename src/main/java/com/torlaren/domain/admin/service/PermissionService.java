/*
 * Answers permission checks from role_permission rows and replaces a role's rows as a whole.
 * getPermissionScope does the lookup, returning the stored scope name or NONE. hasPermission
 * reduces that result to a yes or no. savePermissions deletes the role's rows and inserts the list
 * it receives, inside one write transaction.
 */
package com.torlaren.domain.admin.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.torlaren.domain.admin.dto.RolePermissionDto;
import com.torlaren.domain.admin.dto.RolePermissionSaveDto;
import com.torlaren.domain.admin.entity.RolePermission;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.admin.repository.MenuRepository;
import com.torlaren.domain.admin.repository.RolePermissionRepository;
import com.torlaren.domain.admin.repository.RoleRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.Custom404Exception;

import lombok.RequiredArgsConstructor;

/**
 * 역할별 메뉴 권한 (role_permission)
 */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class PermissionService {

    private final RolePermissionRepository rolePermissionRepository;
    private final RoleRepository roleRepository;
    private final MenuRepository menuRepository;

    public boolean hasPermission(Long roleKey, String menuCode, String actionName) {
        // Any stored scope counts as permission, including the narrowest one.
        return !"NONE".equals(getPermissionScope(roleKey, menuCode, actionName));
    }

    /** ALL/GROUP/SELF, 권한이 없으면 NONE */
    public String getPermissionScope(Long roleKey, String menuCode, String actionName) {
        // Missing inputs give NONE rather than an error. An action name that is not an ActionType
        // constant makes valueOf throw IllegalArgumentException.
        if (roleKey == null || menuCode == null || actionName == null) {
            return "NONE";
        }
        return rolePermissionRepository
                .findByRoleRoleKeyAndMenuMenuCodeAndActionType(roleKey, menuCode, ActionType.valueOf(actionName))
                .map(rp -> rp.getAccessScope().name())
                .orElse("NONE");
    }

    public List<RolePermissionDto> getPermissions(Long roleKey) {
        if (roleKey == null) {
            // A null role yields an immutable empty list.
            return List.of();
        }
        return rolePermissionRepository.findByRoleRoleKey(roleKey).stream().map(RolePermissionDto::from).toList();
    }

    public Object getAllMenusFromEnum() {
        // The menu list comes from the MenuCode enum, not the menu table. Map.of rejects nulls, so
        // a menu with a null code, name or path throws NullPointerException.
        return Arrays.stream(MenuCode.getAllGrant())
                .map(m -> Map.of("menuCode", m.getCode(), "menuName", m.getMenuName(), "path", m.getPath()))
                .toList();
    }

    /** 역할의 권한을 보낸 목록으로 바꾼다 */
    @Audit(target = TargetType.ROLE_PERMISSION, action = "UPDATE", key = "#roleKey")
    @Transactional
    public void savePermissions(Long roleKey, List<RolePermissionSaveDto> permissions) {
        // The role is checked first, so an unknown key fails before anything is deleted.
        var role = roleRepository.findById(roleKey)
                .orElseThrow(() -> new Custom404Exception("역할을 찾을 수 없습니다. [" + roleKey + "]"));
        // Delete-then-insert makes the sent list the role's whole permission set. An empty list
        // leaves the role with no permissions. A repeated menu and action pair in the list breaks
        // UK_ROLE_PERMISSION on insert. An unknown menu code throws after the delete has already
        // run inside this transaction.
        rolePermissionRepository.deleteByRoleKey(roleKey);
        for (RolePermissionSaveDto dto : permissions) {
            rolePermissionRepository.save(RolePermission.builder()
                    .role(role)
                    .menu(menuRepository.findById(dto.menuCode())
                            .orElseThrow(() -> new Custom404Exception("메뉴를 찾을 수 없습니다. [" + dto.menuCode() + "]")))
                    .actionType(dto.actionType())
                    .accessScope(dto.accessScope())
                    .build());
        }
    }
}
