/*
 * Defines the four nature categories of an authority, each holding a fixed description string
 * exposed by a generated getter.
 */
package com.torlaren.domain.authority.entity.enums;

import lombok.Getter;

@Getter
public enum AuthoritiesNature {
    PUBLIC("공공"),
    PRIVATE("민간"),
    EXECUTIVE("행정"),
    HUMANITIES("인문");

    private final String description;

    AuthoritiesNature(String description) {
        this.description = description;
    }
}
