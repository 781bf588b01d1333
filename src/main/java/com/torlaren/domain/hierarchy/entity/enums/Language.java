/*
 * Enumerates the three languages a hierarchy entry can be described in.
 */
package com.torlaren.domain.hierarchy.entity.enums;

/**
 * 기술 언어.
 */
public enum Language {
    KOREAN,
    ENGLISH,
    MONGOLIAN
}
