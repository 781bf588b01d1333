/*
 * Holds the input for a partial box update. Unlike the create request, no field is required.
 */
package com.torlaren.domain.box.dto.request;

import com.torlaren.domain.box.entity.enums.BoxStatus;

import jakarta.validation.constraints.Size;

/**
 * Storage 가 변경되면 이전 Storage.boxCount 는 -1, 새 Storage.boxCount 는 +1 처리됩니다.
 */
public record BoxUpdateRequest(
        @Size(max = 255, message = "박스명은 255자 이하여야 합니다.")
        String boxName,

        Long storageKey,

        String status,

        @Size(max = 100, message = "위치는 100자 이하여야 합니다.")
        String location,

        String description
) {
    /**
     * Null yields null, which Box.update takes as "keep the current status". Any other text must
     * exactly match a constant name, or valueOf throws IllegalArgumentException.
     */
    public BoxStatus statusAsEnum() {
        return status == null ? null : BoxStatus.valueOf(status);
    }
}
