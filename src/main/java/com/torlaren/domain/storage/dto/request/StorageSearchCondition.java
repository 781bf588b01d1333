/*
 * Holds optional filters for a storage search: keyword, field matches, active flag and
 * registration date range.
 */
package com.torlaren.domain.storage.dto.request;

import java.time.LocalDate;

public record StorageSearchCondition(
		String keyword,
		String storageName,
		String storageId,
		String location,
		String isActive,
		LocalDate regDateFrom,
		LocalDate regDateTo
) {
}
