/*
 * Builds one row of the box list, with a "BO-" display ID and a printable registration date label.
 */
package com.torlaren.domain.box.dto.response;

import com.torlaren.domain.box.entity.Box;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public record BoxListItem(
        Long boxKey,
        String boxId,             // BO-XXXXXXXXXX
        String boxName,
        String location,
        Integer itemCount,
        String status,
        LocalDateTime regDate,
        String regDateLabel
) {
    /**
     * The caller supplies the item count. Null becomes 0, and intValue wraps any value above
     * Integer.MAX_VALUE. The label uses the pattern yyyy.MM.dd and falls back to "-" when
     * createdAt is missing, as it is on a box not yet persisted.
     */
    public static BoxListItem from(Box entity, Long preferredItemCount) {
        LocalDateTime dt = entity.getCreatedAt();
        String regDateLabel = dt != null ? dt.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) : "-";

        return new BoxListItem(
                entity.getBoxKey(),
                String.format("BO-%010d", entity.getBoxKey()),
                entity.getBoxName(),
                entity.getLocation(),
                preferredItemCount == null ? 0 : preferredItemCount.intValue(),
                entity.getStatus() == null ? null : entity.getStatus().name(),
                entity.getCreatedAt(),
                regDateLabel
        );
    }
}
