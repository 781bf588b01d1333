/*
 * Status of a checked inventory item, either NORMAL or MISSING, each carrying a Korean display
 * label that the Lombok getter exposes.
 */
package com.torlaren.domain.inventory.entity.enums;

import lombok.Getter;

/**
 * 정수 점검 아이템 상태
 */
@Getter
public enum InventoryCheckStatus {

    NORMAL("정상"),
    MISSING("누락");

    private final String description;

    InventoryCheckStatus(final String description) {
        this.description = description;
    }
}
