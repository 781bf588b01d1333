/*
 * Summary row for one box in a check's detail, with its key, display id, name and item count.
 */
package com.torlaren.domain.inventory.dto.response;

import com.torlaren.domain.box.entity.Box;

public record BoxInCheckSummary(
        Long boxKey,
        String boxId,
        String boxName,
        Long itemCount
) {
    public static BoxInCheckSummary from(Box box, Long itemCount) {
        // The display id is the key zero-padded to at least ten digits, so box key 42 becomes
        // BO-0000000042. A null itemCount is reported as 0.
        String boxId = String.format("BO-%010d", box.getBoxKey());
        return new BoxInCheckSummary(
                box.getBoxKey(),
                boxId,
                box.getBoxName(),
                itemCount != null ? itemCount : 0L
        );
    }
}
