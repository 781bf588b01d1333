package com.torlaren.domain.hierarchy.entity.enums;

/**
 * 계층 레벨 (Collection → Series → Record).
 */
public enum HierarchyLevel {
    COLLECTION,
    SERIES,
    RECORD
}
