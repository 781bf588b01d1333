/*
 * One item row in a box view of a check, merging the item's version data with the optional
 * check-item mapping for that check.
 */
package com.torlaren.domain.inventory.dto.response;

import com.torlaren.domain.inventory.entity.InventoryCheckItem;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;
import com.torlaren.domain.item.entity.ItemVersion;

import java.time.LocalDateTime;

public record CheckItemResponse(
        Long checkItemKey,        // NULL 가능 (아직 inventory_check_item 행이 없는 경우)
        Long itemKey,
        String itemId,
        String itemName,
        InventoryCheckStatus status,
        LocalDateTime regDate,
        String modifiedBy,        // NULL 가능 (미설정 시)
        LocalDateTime modifiedAt  // NULL 가능
) {
    /**
     * When checkItem is null, checkItemKey and modifiedAt are null and status defaults to NORMAL.
     * itemId pads the item key, so key 7 gives IT-0000000007. regDate always comes from the
     * version's creation time, and modifiedByName is whatever the caller resolved.
     */
    public static CheckItemResponse from(ItemVersion version, InventoryCheckItem checkItem, String modifiedByName) {
        Long itemKey = version.getItem().getItemKey();
        String itemId = String.format("IT-%010d", itemKey);

        return new CheckItemResponse(
                checkItem != null ? checkItem.getCheckItemKey() : null,
                itemKey,
                itemId,
                version.getItemName(),
                checkItem != null ? checkItem.getStatus() : InventoryCheckStatus.NORMAL,
                version.getCreatedAt(),
                modifiedByName,
                checkItem != null ? checkItem.getUpdatedAt() : null
        );
    }
}
