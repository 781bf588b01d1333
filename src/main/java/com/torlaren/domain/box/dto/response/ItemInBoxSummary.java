/*
 * Builds a short view of one item version placed in a box, keyed by both item and version.
 */
package com.torlaren.domain.box.dto.response;

import com.torlaren.domain.item.entity.ItemVersion;

/**
 * 박스 내부 자산(Item) 요약.
 */
public record ItemInBoxSummary(
        Long itemKey,
        Long itemVersionKey,
        String itemId,            // IT-XXXXXXXXXX
        String itemName,
        String condition
) {
    /**
     * The item key is read through version.getItem(), so the version must have its item set. The
     * display ID pads that key to ten digits, so key 7 gives "IT-0000000007". The condition name
     * is passed through unchanged.
     */
    public static ItemInBoxSummary from(ItemVersion version, String conditionName) {
        Long itemKey = version.getItem().getItemKey();
        return new ItemInBoxSummary(
                itemKey,
                version.getItemVersionKey(),
                String.format("IT-%010d", itemKey),
                version.getItemName(),
                conditionName
        );
    }
}
