/*
 * Holds validated input for a new storage and builds the Storage entity from it.
 */
package com.torlaren.domain.storage.dto.request;

import com.torlaren.domain.storage.entity.Storage;
import com.torlaren.global.model.YesOrNo;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

public record StorageCreateRequest(
		@NotBlank(message = "스토리지명은 필수입니다.")
		@Size(max = 255, message = "스토리지명은 255자 이하여야 합니다.")
		String storageName,

		@Size(max = 100, message = "위치는 100자 이하여야 합니다.")
		String location,

		@Min(value = 0, message = "수용 가능 박스 수는 0 이상이어야 합니다.")
		Integer capacity,

		@Pattern(regexp = "^[YN]$", message = "isActive는 'Y' 또는 'N'만 가능합니다.")
		String isActive,

		String description
) {
	public Storage toEntity() {
		// boxCount is never set and a null isActive stays null, so the Storage constructor fills
		// in 0 and Y. valueOf matches by constant name and throws on any text the pattern check
		// would reject.
		return Storage.builder()
				.storageName(storageName)
				.location(location)
				.capacity(capacity)
				.isActive(isActive == null ? null : YesOrNo.valueOf(isActive))
				.description(description)
				.build();
	}
}
