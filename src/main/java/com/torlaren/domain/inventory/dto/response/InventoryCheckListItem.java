/*
 * Flat row for the check list, built from one InventoryCheck, with a display id, storage, manager
 * and role, a result label and a short date label.
 */
package com.torlaren.domain.inventory.dto.response;

import com.torlaren.domain.inventory.entity.InventoryCheck;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public record InventoryCheckListItem(
        Long checkKey,
        String checkId,
        Long storageKey,
        String storageName,
        String location,
        Long userKey,
        String managerName,
        String managerRole,
        Integer result,
        String resultLabel,
        LocalDateTime checkDate,
        String checkDateLabel
) {
    public static InventoryCheckListItem from(InventoryCheck ic) {
        String checkId = String.format("IC-%010d", ic.getCheckKey());
        int result = ic.getResult() != null ? ic.getResult() : 0;
        // Result handling matches the detail view: null counts as 0, 0 reads Normal, and 2 reads
        // Missing (2).
        String resultLabel = (result == 0) ? "Normal" : "Missing (" + result + ")";
        LocalDateTime dt = ic.getCheckDate();
        // The date label is zero-padded year.month.day joined by dots, or a single dash when
        // checkDate is null. The formatter pattern is rebuilt on every call.
        String checkDateLabel = dt != null ? dt.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) : "-";
        return new InventoryCheckListItem(
                ic.getCheckKey(),
                checkId,
                ic.getStorage() != null ? ic.getStorage().getStorageKey() : null,
                ic.getStorage() != null ? ic.getStorage().getStorageName() : null,
                ic.getStorage() != null ? ic.getStorage().getLocation() : null,
                ic.getUser() != null ? ic.getUser().getUserKey() : null,
                ic.getUser() != null ? ic.getUser().getUserName() : null,
                ic.getUser() != null && ic.getUser().getRole() != null ? ic.getUser().getRole().getRoleName() : null,
                result,
                resultLabel,
                ic.getCheckDate(),
                checkDateLabel
        );
    }
}
