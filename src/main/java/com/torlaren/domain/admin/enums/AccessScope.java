/*
 * Three breadths of data access, each paired with a Korean display label through a Lombok getter.
 */
package com.torlaren.domain.admin.enums;

import lombok.Getter;

@Getter
public enum AccessScope {
    ALL("전체"),
    GROUP("기관"),
    SELF("본인");

    private final String description;

    AccessScope(String description) { this.description = description; }
}
