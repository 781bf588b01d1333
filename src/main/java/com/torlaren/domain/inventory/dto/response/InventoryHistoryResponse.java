/*
 * One entry of an item's status history within a check, showing the status before and after a
 * change.
 */
package com.torlaren.domain.inventory.dto.response;

import com.torlaren.domain.inventory.entity.InventoryHistory;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;

import java.time.LocalDateTime;

public record InventoryHistoryResponse(
        Long historyKey,
        InventoryCheckStatus prevStatus,
        InventoryCheckStatus status,
        String modifiedBy,
        LocalDateTime modifiedAt
) {
    /**
     * modifiedAt is taken from the history row's creation timestamp. The modifier's name comes
     * from the caller, not from the entity.
     */
    public static InventoryHistoryResponse from(InventoryHistory h, String modifiedBy) {
        return new InventoryHistoryResponse(
                h.getHistoryKey(),
                h.getPrevStatus(),
                h.getStatus(),
                modifiedBy,
                h.getCreatedAt()
        );
    }
}
