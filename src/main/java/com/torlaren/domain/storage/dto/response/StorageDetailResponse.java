/*
 * Builds the full view of one storage, including its boxes, from the entity plus data the caller
 * supplies.
 */
package com.torlaren.domain.storage.dto.response;

import com.torlaren.domain.box.dto.response.BoxSummary;
import com.torlaren.domain.storage.entity.Storage;

import java.time.LocalDateTime;
import java.util.List;

public record StorageDetailResponse(
		Long storageKey,
		String storageId,
		String storageName,
		String location,
		Integer capacity,
		Integer boxCount,
		String isActive,
		String description,
		Long userKey,
		Long instKey,
		LocalDateTime regDate,
		List<BoxSummary> boxes
) {
	public static StorageDetailResponse from(Storage storage, List<BoxSummary> boxes, Long instKey) {
		// storageId is the key zero-padded to ten digits, so key 42 gives ST-0000000042. userKey
		// is the creator taken from createdBy, while instKey and boxes come straight from the
		// arguments.
		return new StorageDetailResponse(
				storage.getStorageKey(),
				String.format("ST-%010d", storage.getStorageKey()),
				storage.getStorageName(),
				storage.getLocation(),
				storage.getCapacity(),
				storage.getBoxCount(),
				storage.getIsActive() == null ? null : storage.getIsActive().name(),
				storage.getDescription(),
				storage.getCreatedBy(),
				instKey,
				storage.getCreatedAt(),
				boxes
		);
	}
}
