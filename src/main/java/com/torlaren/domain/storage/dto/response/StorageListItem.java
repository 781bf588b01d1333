/*
 * Builds one row of the storage list from an entity, with the same ST-prefixed id as the detail
 * view and a date label ready to show.
 */
package com.torlaren.domain.storage.dto.response;

import com.torlaren.domain.storage.entity.Storage;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public record StorageListItem(
		Long storageKey,
		String storageId,
		String storageName,
		String location,
		Integer boxCount,
		Integer capacity,
		String isActive,
		LocalDateTime regDate,
		String regDateLabel
) {
	public static StorageListItem from(Storage entity) {
		LocalDateTime dt = entity.getCreatedAt();
		// The label is year.month.day with zero-padded month and day, or a dash when createdAt is
		// null; regDate keeps the raw value.
		String label = dt != null ? dt.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) : "-";
		return new StorageListItem(
				entity.getStorageKey(),
				String.format("ST-%010d", entity.getStorageKey()),
				entity.getStorageName(),
				entity.getLocation(),
				entity.getBoxCount(),
				entity.getCapacity(),
				entity.getIsActive() == null ? null : entity.getIsActive().name(),
				entity.getCreatedAt(),
				label
		);
	}
}
