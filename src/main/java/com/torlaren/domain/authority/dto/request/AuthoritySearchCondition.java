/*
 * Bundles the filter values for an authority search, including a registration-date range bounded
 * by two dates.
 */
package com.torlaren.domain.authority.dto.request;

import java.time.LocalDate;

public record AuthoritySearchCondition(
        String keyword,
        String authoritiesName,
        String accessId,
        String nature,
        Long authoritiesTypeKey,
        LocalDate regDateFrom,
        LocalDate regDateTo
) {
}
