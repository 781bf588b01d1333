package com.torlaren.domain.user.model.code;

/**
 * 시스템 관리자 등급. ROOT 역할은 메뉴 권한 검사 없이 모든 메뉴와 데이터에 접근한다.
 */
public enum SystemManagerGrade {
    ROOT;

    public static boolean isRoot(String roleName) {
        return ROOT.name().equalsIgnoreCase(roleName);
    }
}
