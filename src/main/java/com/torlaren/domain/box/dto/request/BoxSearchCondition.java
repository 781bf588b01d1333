/*
 * Holds the optional box-list filters bound from query parameters: a free keyword, single fields
 * and a registration date range. None of them is validated here.
 */
package com.torlaren.domain.box.dto.request;

import java.time.LocalDate;

public record BoxSearchCondition(
        String keyword,
        String boxName,
        String boxId,
        String location,
        String status,
        LocalDate regDateFrom,
        LocalDate regDateTo
) {
}
