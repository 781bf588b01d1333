/*
 * Adapts an AdminUser into a Spring Security User. adminId becomes the username, the hashed
 * password the credential, and each role string a SimpleGrantedAuthority. The account is disabled
 * when deleteYn is exactly "Y" and locked when accessLimit is exactly "Y", and both expiry flags
 * are always true.
 */
package com.torlaren.global.model;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class AdminAccount extends User {

    private final AdminUser adminUser;

    public AdminAccount(AdminUser adminUser) {
        super(
                adminUser.getAdminId(),
                adminUser.getHashedPassword(),
                !"Y".equals(adminUser.getDeleteYn()),
                true,
                true,
                !"Y".equals(adminUser.getAccessLimit()),
                authorities(adminUser.getAdminRoles())
        );

        this.adminUser = adminUser;
    }

    /**
     * A null role set fails here with NullPointerException, before the account exists.
     */
    private static Collection<? extends GrantedAuthority> authorities(Set<String> roles) {
        return roles.stream()
                .map(SimpleGrantedAuthority::new)
                .collect(Collectors.toSet());
    }

    public AdminUser getAdminUser() {
        return adminUser;
    }

}
