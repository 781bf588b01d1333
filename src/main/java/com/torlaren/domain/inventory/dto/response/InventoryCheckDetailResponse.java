/*
 * Full view of one check for the detail screen: display id, storage and manager fields, the
 * missing count with a label, a caller-supplied instKey, and the boxes in the check.
 */
package com.torlaren.domain.inventory.dto.response;

import com.torlaren.domain.inventory.entity.InventoryCheck;

import java.time.LocalDateTime;
import java.util.List;

public record InventoryCheckDetailResponse(

        Long checkKey,
        String checkId,
        Long storageKey,
        String storageName,
        String location,
        Long userKey,
        String managerName,
        Integer result,
        String resultLabel,
        Long instKey,
        LocalDateTime checkDate,
        List<BoxInCheckSummary> boxes

) {
    public static InventoryCheckDetailResponse from(InventoryCheck ic, List<BoxInCheckSummary> boxes, Long instKey) {
        String checkId = String.format("IC-%010d", ic.getCheckKey());
        int result = ic.getResult() != null ? ic.getResult() : 0;
        // A null result is treated as 0. A result of 0 is labelled Normal and any other count n is
        // labelled Missing (n), so result 3 gives Missing (3). Storage and user fields become null
        // when that association is null.
        String resultLabel = (result == 0) ? "Normal" : "Missing (" + result + ")";

        return new InventoryCheckDetailResponse(
                ic.getCheckKey(),
                checkId,
                ic.getStorage() != null ? ic.getStorage().getStorageKey() : null,
                ic.getStorage() != null ? ic.getStorage().getStorageName() : null,
                ic.getStorage() != null ? ic.getStorage().getLocation() : null,
                ic.getUser() != null ? ic.getUser().getUserKey() : null,
                ic.getUser() != null ? ic.getUser().getUserName() : null,
                result,
                resultLabel,
                instKey,
                ic.getCheckDate(),
                boxes
        );
    }
}
