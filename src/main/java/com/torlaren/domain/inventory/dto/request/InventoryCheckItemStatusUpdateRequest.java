/*
 * Request body for setting one item's status within a check; all three fields must be present.
 */
package com.torlaren.domain.inventory.dto.request;

import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;

import jakarta.validation.constraints.NotNull;

public record InventoryCheckItemStatusUpdateRequest(
        @NotNull Long checkKey,
        @NotNull Long itemKey,
        @NotNull InventoryCheckStatus status
) {}
