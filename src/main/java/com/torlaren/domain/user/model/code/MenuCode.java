/*
 * Each constant ties together a menu code, a display name and a screen path. of maps a request
 * path back to its menu by the longest matching path prefix, and getAllGrant lists every menu that
 * can receive a permission.
 */
package com.torlaren.domain.user.model.code;

import java.util.Arrays;
import java.util.Comparator;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * 메뉴 코드 (menu.menu_code)와 메뉴 화면 경로
 */
@Getter
@RequiredArgsConstructor
public enum MenuCode {
    /**
     * In every constant the code string equals the constant name.
     */
    OVERVIEW("OVERVIEW", "Dashboard", "/dashboard"),
    DEV_LINKS("DEV_LINKS", "Dev Quick Links", "/dev/links"),
    SETTINGS("SETTINGS", "Settings", "/settings"),
    STATISTICS("STATISTICS", "Statistics", "/statistics/resources"),
    CONTENT_MGMT("CONTENT_MGMT", "Contents", "/contents/collection"),
    AC_PROJECTS("AC_PROJECTS", "Projects", "/acquisition/projects"),
    AC_BOX("AC_BOX", "Box Management", "/acquisition/box"),
    AC_STORAGE("AC_STORAGE", "Storage Management", "/acquisition/storage"),
    AC_INVENTORY("AC_INVENTORY", "Inventory Check", "/acquisition/inventory"),
    AUTHORITIES("AUTHORITIES", "Authorities", "/reference/authority"),
    CODES_MGMT("CODES_MGMT", "Codes Management", "/reference/codes"),
    COPYRIGHT_REG("COPYRIGHT_REG", "Copyright Registration", "/reference/copyright/regist"),
    COPYRIGHT_LIST("COPYRIGHT_LIST", "Copyright Management", "/reference/copyright"),
    DIGITAL_OBJECT("DIGITAL_OBJECT", "Digital Object Management", "/reference/digital-object"),
    ITEM_REG("ITEM_REG", "Item Registration", "/resource/items/registration"),
    DRAFT_BOX("DRAFT_BOX", "Draft Box", "/resource/items/draft"),
    ITEM_LIST("ITEM_LIST", "Item List", "/resource/items"),
    GROUP_INGEST("GROUP_INGEST", "Resource Group Ingest", "/resource/groups/ingest"),
    GROUP_LIST("GROUP_LIST", "Resource Group List", "/resource/groups"),
    HIERARCHY_REG("HIERARCHY_REG", "Hierarchy Registration", "/resource/hierarchy/registration"),
    HIERARCHY_LIST("HIERARCHY_LIST", "Hierarchy List", "/resource/hierarchy"),
    RESOURCE_APPROVAL("RESOURCE_APPROVAL", "Resource Approval", "/resource/approval"),
    USER_MGMT("USER_MGMT", "Users", "/admin/users"),
    AUDIT_TRAIL("AUDIT_TRAIL", "Audit Trail", "/admin/audit");

    private final String code;
    private final String menuName;
    /**
     * Base screen path; of matches it exactly, or as a prefix followed by "/".
     */
    private final String path;

    /** 경로가 속한 메뉴 (가장 긴 경로가 맞는 메뉴), 없으면 null */
    public static MenuCode of(String path) {
        // A null path belongs to no menu.
        if (path == null) {
            return null;
        }
        // Adding "/" before startsWith stops "/resource/itemsX" from matching "/resource/items".
        // For "/resource/items/draft", both ITEM_LIST (15 chars, as a prefix) and DRAFT_BOX (21
        // chars, exact) match, and max by length picks DRAFT_BOX. A path that matches nothing
        // yields null.
        return Arrays.stream(values())
                .filter(m -> path.equals(m.path) || path.startsWith(m.path + "/"))
                .max(Comparator.comparingInt(m -> m.path.length()))
                .orElse(null);
    }

    /** 권한을 줄 수 있는 메뉴 */
    public static MenuCode[] getAllGrant() {
        // values() returns a new array on each call, so callers may change it without affecting
        // the enum.
        return values();
    }
}
