/*
 * Four kinds of action on a record, each carrying a Korean display label read through
 * getDescription.
 */
package com.torlaren.domain.admin.enums;

import lombok.Getter;

@Getter
public enum ActionType {
    READ("조회"),
    WRITE("등록/수정"),
    DELETE("삭제"),
    APPROVE("승인/공개");

    private final String description;

    ActionType(String description) { this.description = description; }
}
