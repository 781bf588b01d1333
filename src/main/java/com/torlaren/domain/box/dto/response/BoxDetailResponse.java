/*
 * Builds the detail view of one box from the entity, an item list supplied by the caller and an
 * institution key, formatting display IDs from numeric keys.
 */
package com.torlaren.domain.box.dto.response;

import com.torlaren.domain.box.entity.Box;

import java.time.LocalDateTime;
import java.util.List;

public record BoxDetailResponse(
        Long boxKey,
        String boxId,
        String boxName,
        Long storageKey,
        String storageId,
        String storageName,
        String status,
        String location,
        Integer itemCount,           // items.size()
        String description,
        Long userKey,
        Long instKey,
        LocalDateTime regDate,
        List<ItemInBoxSummary> items // 현재 빈 배열
) {
    public static BoxDetailResponse from(Box box, List<ItemInBoxSummary> items, Long instKey) {
        // A box may have no storage, for example after clearStorage. In that case the storage key,
        // ID and name all come out null together instead of throwing.
        Long storageKey = box.getStorage() == null ? null : box.getStorage().getStorageKey();
        // The key is zero-padded to ten digits, so key 42 gives "ST-0000000042". A key with more
        // than ten digits prints in full.
        String storageId = storageKey == null ? null : String.format("ST-%010d", storageKey);
        String storageName = box.getStorage() == null ? null : box.getStorage().getStorageName();

        // itemCount is items.size(), not the entity's stored counter, so the two can differ, and
        // items must be non-null. userKey is the creator taken from the inherited audit field.
        return new BoxDetailResponse(
                box.getBoxKey(),
                String.format("BO-%010d", box.getBoxKey()),
                box.getBoxName(),
                storageKey,
                storageId,
                storageName,
                box.getStatus() == null ? null : box.getStatus().name(),
                box.getLocation(),
                items.size(),
                box.getDescription(),
                box.getCreatedBy(),
                instKey,
                box.getCreatedAt(),
                items
        );
    }
}
