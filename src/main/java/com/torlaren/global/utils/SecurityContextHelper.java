/*
 * Reads the admin from the current Spring Security context. A missing authentication, or a
 * principal of any other type, yields null, which ScopePolicyEngine treats as NONE.
 */
package com.torlaren.global.utils;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import com.torlaren.global.model.AdminAccount;
import com.torlaren.global.model.AdminUser;

public final class SecurityContextHelper {

    private SecurityContextHelper() {
    }

    /** 로그인한 관리자, 없으면 null */
    public static AdminUser getAuthenticatedAdmin() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (auth != null && auth.getPrincipal() instanceof AdminAccount account) {
            return account.getAdminUser();
        }
        return null;
    }
}
