/*
 * Offers static access to the logged-in admin and to permission scopes. Spring creates this
 * component and calls its setter, which stores the evaluator in a static field. The static methods
 * therefore work only after the container has built this bean.
 */
package com.torlaren.global.utils;

import com.torlaren.global.config.security.CustomPermissionEvaluator;
import com.torlaren.global.model.AdminAccount;
import com.torlaren.global.model.AdminUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class SecurityUtils {

    /**
     * Shared by every static call and null until Spring runs the setter below.
     */
    private static CustomPermissionEvaluator permissionEvaluator;

    @Autowired
    public void setPermissionEvaluator(CustomPermissionEvaluator evaluator) {
        SecurityUtils.permissionEvaluator = evaluator;
    }
    
    public static AdminUser getCurrentUser() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // A principal of another type, such as Spring's anonymous-user string, falls through to
        // AccessDeniedException.
        if (auth != null && auth.getPrincipal() instanceof AdminAccount) {
            return ((AdminAccount) auth.getPrincipal()).getAdminUser();
        }
        throw new AccessDeniedException("로그인이 필요합니다.");
    }
    
    public static String getPermissionScope(String menuCode, String action) {
        // Fails fast when called before injection, for example from code running outside the
        // Spring context.
        if (permissionEvaluator == null) {
            throw new IllegalStateException("SecurityUtils가 정상적으로 초기화되지 않았습니다.");
        }
        return permissionEvaluator.getPermissionScope(menuCode, action);
    }
}
