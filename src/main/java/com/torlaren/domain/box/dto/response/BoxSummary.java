/*
 * Builds a compact key, name and count view of a box from the entity and a separately supplied
 * count.
 */
package com.torlaren.domain.box.dto.response;

import com.torlaren.domain.box.entity.Box;

/**
 * 박스 요약 정보.
 */
public record BoxSummary(
        Long boxKey,
        String boxName,
        Integer itemCount
) {
    /**
     * A null count becomes 0. Counts beyond the int range wrap when narrowed by intValue.
     */
    public static BoxSummary from(Box box, Long preferredItemCount) {
        return new BoxSummary(
                box.getBoxKey(),
                box.getBoxName(),
                preferredItemCount == null ? 0 : preferredItemCount.intValue()
        );
    }
}
