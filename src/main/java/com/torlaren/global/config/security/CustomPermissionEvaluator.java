/*
 * Backs hasPermission(menuCode, action) security expressions. A ROOT user passes; anyone else
 * needs both a permission and a scope other than NONE from PermissionService for their role key.
 * getPermissionScope answers the same scope question for the user in the current security context.
 */
package com.torlaren.global.config.security;

import java.io.Serializable;

import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

import com.torlaren.domain.admin.service.PermissionService;
import com.torlaren.global.model.AdminAccount;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.utils.SecurityContextHelper;

import lombok.RequiredArgsConstructor;

/**
 * hasPermission(menuCode, action) 평가와 현재 사용자의 메뉴 범위 조회
 */
@Component
@RequiredArgsConstructor
public class CustomPermissionEvaluator implements PermissionEvaluator {

    private final PermissionService permissionService;

    @Override
    public boolean hasPermission(Authentication authentication, Object targetDomainObject, Object permission) {
        // Only an AdminAccount principal can pass; other principals, or a null menu or action,
        // always get false.
        if (authentication == null || !(authentication.getPrincipal() instanceof AdminAccount account)
                || targetDomainObject == null || permission == null) {
            return false;
        }
        AdminUser user = account.getAdminUser();
        if (user.isRoot()) {
            return true;
        }
        // Both arguments are converted to strings, so hasPermission('AC_PROJECTS', action) looks
        // up the menu code "AC_PROJECTS".
        String menuCode = targetDomainObject.toString();
        String action = permission.toString();
        // A granted permission whose scope is "NONE" still denies access.
        return permissionService.hasPermission(user.getRoleKey(), menuCode, action)
                && !"NONE".equals(permissionService.getPermissionScope(user.getRoleKey(), menuCode, action));
    }

    @Override
    public boolean hasPermission(Authentication authentication, Serializable targetId, String targetType, Object permission) {
        // The target id is ignored, and targetType serves as the menu code.
        return hasPermission(authentication, targetType, permission);
    }

    /** 현재 사용자의 범위: ROOT는 ALL, 로그인 없으면 NONE */
    public String getPermissionScope(String menuCode, String action) {
        AdminUser user = SecurityContextHelper.getAuthenticatedAdmin();
        // With no logged-in admin the result is "NONE" rather than null, so callers can compare
        // strings directly.
        if (user == null) {
            return "NONE";
        }
        if (user.isRoot()) {
            return "ALL";
        }
        return permissionService.getPermissionScope(user.getRoleKey(), menuCode, action);
    }
}
