/*
 * Optional filters for the check list, bound from query parameters, with regDateFrom and regDateTo
 * giving a date range.
 */
package com.torlaren.domain.inventory.dto.request;

import java.time.LocalDate;

public record InventoryCheckSearchCondition(
        String keyword,
        String checkId,
        String storageName,
        String location,
        String manager,
        String result,
        LocalDate regDateFrom,
        LocalDate regDateTo
) {}
