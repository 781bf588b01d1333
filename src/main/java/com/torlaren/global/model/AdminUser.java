package com.torlaren.global.model;

import com.torlaren.domain.user.model.code.SystemManagerGrade;
import com.torlaren.global.utils.jwt.JwtUser;

import io.jsonwebtoken.Claims;

import java.io.Serializable;
import java.security.Principal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

public class AdminUser implements JwtUser, Serializable {

    private static final Logger log = LoggerFactory.getLogger(AdminUser.class);
    private static final long serialVersionUID = 1L;

    private Long adminNo;
    private String adminId;
    private String adminName;
    private String hashedPassword;
    private String adminEmail;
    private Date adminPwRenewDate;
    private String accessLimit;
    private String accessIp;
    private String accessBrowser;
    private Set<String> adminRoles;
    private Long roleKey;
    private Long instKey;
    private String pblNo;
    private String pblName;
    private String regionKey;
    private String regionName;
    private String deleteYn;
    private String sysAdminResetYn;
    private String tempUUID;

    @Override
    public String getUniqueIdentifier() {
        return String.valueOf(adminNo);
    }

    @Override
    public Map<String, Object> createClaims() {
        Map<String, Object> claims = new HashMap<>();
        claims.put("adminId", adminId);
        claims.put("adminName", adminName);

        // roles는 Set 대신 String 배열로 jwt payload에 넣음
        String[] roles = adminRoles == null ? new String[0] : adminRoles.toArray(new String[0]);
        claims.put("roles", roles);
        claims.put("roleKey", roleKey);
        claims.put("uuid", tempUUID);
        claims.put("instKey", instKey);
        claims.put("pblNo", pblNo);
        claims.put("pblName", pblName);
        return claims;
    }

    public static String[] getArray(@NonNull Claims claims, @NonNull String key){
        if (claims == null) {
            throw new NullPointerException("claims is marked non-null but is null");
        }
        if (key == null) {
            throw new NullPointerException("key is marked non-null but is null");
        }
        Object value = claims.get(key);
        if( value == null ) {
            return new String[] {};
        }
        String temp = value.toString().replaceAll(" ", "");
        // An empty list "[]" holds no values, not one empty string
        if( temp.equals("[]") ) {
            return new String[] {};
        }
        //앞 뒤에 [] 를 자름
        return temp.substring(1, temp.length()-1).split(",");
    }

    public static String[] getRoles(Claims claims) {
        Object roles = claims.get("roles");
        if( roles == null || roles.toString().isEmpty() ) {
            return new String[] {};
        }

        return getArray(claims, "roles");
    }

    public boolean isRoot() {
        Set<String> roles = this.getAdminRoles();
        Optional<String> root = roles.stream().filter(SystemManagerGrade::isRoot).findFirst();
        return root.isPresent();
    }

    public static AdminUser of(@NonNull Claims claims) {
        if (claims == null) {
            throw new NullPointerException("claims is marked non-null but is null");
        }

        AdminUser adminUser = new AdminUser();

        // adminNo
        String adminNoStr = claims.getSubject();
        if (adminNoStr == null) {
            throw new IllegalArgumentException("JWT Subject(adminNo) is missing");
        }
        adminUser.setAdminNo(Long.parseLong(adminNoStr));

        // adminId
        Object adminId = claims.get("adminId");
        if (adminId == null) {
            throw new IllegalArgumentException("Required claim 'adminId' is missing");
        }
        adminUser.setAdminId(adminId.toString());

        // adminName
        Object adminName = claims.get("adminName");
        if (adminName == null) {
            throw new IllegalArgumentException("Required claim 'adminName' is missing");
        }
        adminUser.setAdminName(adminName.toString());

        String[] roles = getRoles(claims);
        Set<String> rolesSet = new HashSet<>(Arrays.asList(roles));
        adminUser.setAdminRoles(rolesSet);

        // roleKey
        Object roleKey = claims.get("roleKey");
        adminUser.setRoleKey(roleKey != null ? Long.valueOf(Long.parseLong(roleKey.toString())) : null);

        // tempUUID
        Object uuid = claims.get("uuid");
        adminUser.setTempUUID(uuid != null ? uuid.toString() : null);

        // instKey
        Object instKey = claims.get("instKey");
        adminUser.setInstKey(instKey != null ? Long.valueOf(Long.parseLong(instKey.toString())) : null);

        // pblNo
        Object pblNo = claims.get("pblNo");
        adminUser.setPblNo(pblNo != null ? pblNo.toString() : null);

        // pblName
        Object pblName = claims.get("pblName");
        adminUser.setPblName(pblName != null ? pblName.toString(): null);

        return adminUser;
    }

    @Override
    public String toString() {
        return String.format(
                "AdminUser[no=%d, id=%s, name=%s, email=%s, roles=%s]",
                this.adminNo, this.adminId, this.adminName, this.adminEmail, this.adminRoles
        );
    }

    public static AdminUser of(Principal principal) {
        UsernamePasswordAuthenticationToken authenticationToken
                = (UsernamePasswordAuthenticationToken) principal;
        AdminAccount adminAccount = (AdminAccount) authenticationToken.getPrincipal();
        return adminAccount.getAdminUser();
    }

    @lombok.Generated
    public Long getAdminNo() {
        return this.adminNo;
    }

    @lombok.Generated
    public String getAdminId() {
        return this.adminId;
    }

    @lombok.Generated
    public String getAdminName() {
        return this.adminName;
    }

    @lombok.Generated
    public String getHashedPassword() {
        return this.hashedPassword;
    }

    @lombok.Generated
    public String getAdminEmail() {
        return this.adminEmail;
    }

    @lombok.Generated
    public Date getAdminPwRenewDate() {
        return this.adminPwRenewDate;
    }

    @lombok.Generated
    public String getAccessLimit() {
        return this.accessLimit;
    }

    @lombok.Generated
    public String getAccessIp() {
        return this.accessIp;
    }

    @lombok.Generated
    public String getAccessBrowser() {
        return this.accessBrowser;
    }

    @lombok.Generated
    public Set<String> getAdminRoles() {
        return this.adminRoles;
    }

    @lombok.Generated
    public Long getRoleKey() {
        return this.roleKey;
    }

    @lombok.Generated
    public Long getInstKey() {
        return this.instKey;
    }

    @lombok.Generated
    public String getPblNo() {
        return this.pblNo;
    }

    @lombok.Generated
    public String getPblName() {
        return this.pblName;
    }

    @lombok.Generated
    public String getRegionKey() {
        return this.regionKey;
    }

    @lombok.Generated
    public String getRegionName() {
        return this.regionName;
    }

    @lombok.Generated
    public String getDeleteYn() {
        return this.deleteYn;
    }

    @lombok.Generated
    public String getSysAdminResetYn() {
        return this.sysAdminResetYn;
    }

    @lombok.Generated
    public String getTempUUID() {
        return this.tempUUID;
    }

    @lombok.Generated
    public void setAdminNo(final Long adminNo) {
        this.adminNo = adminNo;
    }

    @lombok.Generated
    public void setAdminId(final String adminId) {
        this.adminId = adminId;
    }

    @lombok.Generated
    public void setAdminName(final String adminName) {
        this.adminName = adminName;
    }

    @lombok.Generated
    public void setHashedPassword(final String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    @lombok.Generated
    public void setAdminEmail(final String adminEmail) {
        this.adminEmail = adminEmail;
    }

    @lombok.Generated
    public void setAdminPwRenewDate(final Date adminPwRenewDate) {
        this.adminPwRenewDate = adminPwRenewDate;
    }

    @lombok.Generated
    public void setAccessLimit(final String accessLimit) {
        this.accessLimit = accessLimit;
    }

    @lombok.Generated
    public void setAccessIp(final String accessIp) {
        this.accessIp = accessIp;
    }

    @lombok.Generated
    public void setAccessBrowser(final String accessBrowser) {
        this.accessBrowser = accessBrowser;
    }

    @lombok.Generated
    public void setAdminRoles(final Set<String> adminRoles) {
        this.adminRoles = adminRoles;
    }

    @lombok.Generated
    public void setRoleKey(final Long roleKey) {
        this.roleKey = roleKey;
    }

    @lombok.Generated
    public void setInstKey(final Long instKey) {
        this.instKey = instKey;
    }

    @lombok.Generated
    public void setPblNo(final String pblNo) {
        this.pblNo = pblNo;
    }

    @lombok.Generated
    public void setPblName(final String pblName) {
        this.pblName = pblName;
    }

    @lombok.Generated
    public void setRegionKey(final String regionKey) {
        this.regionKey = regionKey;
    }

    @lombok.Generated
    public void setRegionName(final String regionName) {
        this.regionName = regionName;
    }

    @lombok.Generated
    public void setDeleteYn(final String deleteYn) {
        this.deleteYn = deleteYn;
    }

    @lombok.Generated
    public void setSysAdminResetYn(final String sysAdminResetYn) {
        this.sysAdminResetYn = sysAdminResetYn;
    }

    @lombok.Generated
    public void setTempUUID(final String tempUUID) {
        this.tempUUID = tempUUID;
    }

}
