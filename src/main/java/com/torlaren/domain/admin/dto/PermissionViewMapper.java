/*
 * Turns a role's flat list of permission rows into a nested map for the permission screen. Each
 * menu code maps to four boolean action flags and four matching scope strings. The rows are first
 * indexed by menu and action, then every grantable menu is walked, so menus the role lacks still
 * appear with false and NONE.
 */
package com.torlaren.domain.admin.dto;

import com.torlaren.domain.user.model.code.MenuCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionViewMapper {

    /**
     * The throwing constructor blocks instantiation, even through reflection.
     */
    private PermissionViewMapper() {
        throw new IllegalStateException("Utility class");
    }

    public static Map<String, Map<String, Object>> toMap(List<RolePermissionDto> permissions) {
        // MenuCode -> ActionType(R,W,D,A) -> RolePermissionDto 다중 매칭
        Map<String, Map<String, RolePermissionDto>> permLookup = new HashMap<>();
        // A null list is treated as empty, which gives every menu all-false flags.
        if (permissions != null) {
            for (RolePermissionDto dto : permissions) {
                if (dto.menuCode() != null && dto.actionType() != null) {
                    // When two rows share a menu and action, the later row replaces the earlier
                    // one.
                    permLookup.computeIfAbsent(dto.menuCode(), k -> new HashMap<>())
                            .put(dto.actionType(), dto);
                }
            }
        }

        Map<String, Map<String, Object>> perms = new HashMap<>();

        // 하드코딩된 MenuCode 리스트 기반으로 항상 모든 메뉴에 대한 데이터 구조 및 기본값(false, "NONE") 설정 보장
        for (MenuCode menu : MenuCode.getAllGrant()) {
            String menuCode = menu.getCode();
            // Menus without a code are left out of the result.
            if (menuCode == null || menuCode.isEmpty())
                continue;

            Map<String, Object> actions = new HashMap<>();

            // 부여된 권한이 없는 메뉴는 빈 맵으로 처리
            Map<String, RolePermissionDto> actionMap = permLookup.getOrDefault(menuCode, Map.of());

            // Only these four action names are read; rows with any other action are indexed but
            // never reach the output.
            RolePermissionDto readDto = actionMap.get("READ");
            RolePermissionDto writeDto = actionMap.get("WRITE");
            RolePermissionDto deleteDto = actionMap.get("DELETE");
            RolePermissionDto approveDto = actionMap.get("APPROVE");

            boolean hasRead = readDto != null;
            boolean hasWrite = writeDto != null;
            boolean hasDelete = deleteDto != null;
            boolean hasApprove = approveDto != null;

            actions.put("READ", hasRead);
            actions.put("WRITE", hasWrite);
            actions.put("DELETE", hasDelete);
            actions.put("APPROVE", hasApprove);

            // For example, a single READ row with scope S for menu M gives M's READ=true and
            // scopeRead=S, while the other three flags are false with scope NONE.
            String scopeRead = hasRead ? readDto.accessScope() : "NONE";
            String scopeWrite = hasWrite ? writeDto.accessScope() : "NONE";
            String scopeDelete = hasDelete ? deleteDto.accessScope() : "NONE";
            String scopeApprove = hasApprove ? approveDto.accessScope() : "NONE";

            actions.put("scopeRead", scopeRead);
            actions.put("scopeWrite", scopeWrite);
            actions.put("scopeDelete", scopeDelete);
            actions.put("scopeApprove", scopeApprove);

            perms.put(menuCode, actions);
        }
        return perms;
    }
}
