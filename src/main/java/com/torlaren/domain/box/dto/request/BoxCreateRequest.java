/*
 * Carries the validated input for creating a box and turns it into a Box entity attached to a
 * Storage that the caller has already loaded.
 */
package com.torlaren.domain.box.dto.request;

import com.torlaren.domain.box.entity.Box;
import com.torlaren.domain.box.entity.enums.BoxStatus;
import com.torlaren.domain.storage.entity.Storage;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

/**
 * status 미지정 시 Entity 기본값(IN_USE) 적용.
 */
public record BoxCreateRequest(
        @NotBlank(message = "박스명은 필수입니다.")
        @Size(max = 255, message = "박스명은 255자 이하여야 합니다.")
        String boxName,

        @NotNull(message = "스토리지는 필수입니다.")
        Long storageKey,

        String status,

        @Size(max = 100, message = "위치는 100자 이하여야 합니다.")
        String location,

        String description
) {
    /**
     * A null status reaches the builder as null, and Box's constructor turns that into IN_USE. Any
     * other text must match a BoxStatus constant name exactly, or valueOf throws
     * IllegalArgumentException; "in_use" fails, for example. Item count is not set, so it starts
     * at 0.
     */
    public Box toEntity(Storage storage) {
        return Box.builder()
                .boxName(boxName)
                .storage(storage)
                .status(status == null ? null : BoxStatus.valueOf(status))
                .location(location)
                .description(description)
                .build();
    }
}
