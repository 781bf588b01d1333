/*
 * Builds one row of an authority list from the entity, using the same field mapping as the detail
 * view. It leaves out the update time, creator and institution key, and adds a ready-formatted
 * registration date label.
 */
package com.torlaren.domain.authority.dto.response;

import com.torlaren.domain.authority.entity.Authority;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public record AuthorityListItem(
        Long authoritiesKey,
        String accessId,
        Long authoritiesTypeKey,
        String type,
        String nature,
        String authoritiesName,
        String description,
        LocalDateTime regDate,
        String regDateLabel
) {
    public static AuthorityListItem from(final Authority entity) {
        final LocalDateTime dt = entity.getCreatedAt();
        // The label keeps only the day, written as a four-digit year, two-digit month and
        // two-digit day joined by dots. A missing creation time shows "-".
        final String regDateLabel = dt != null
                ? dt.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))
                : "-";
        return new AuthorityListItem(
                entity.getAuthoritiesKey(),
                formatAccessId(entity.getAuthoritiesKey()),
                entity.getAuthoritiesType() == null ? null : entity.getAuthoritiesType().getCategoryCode(),
                entity.getAuthoritiesType() == null ? "-" : entity.getAuthoritiesType().getCategoryCodeName(),
                entity.getAuthoritiesNature() == null ? null : entity.getAuthoritiesNature().name(),
                entity.getAuthoritiesName(),
                entity.getDescription(),
                entity.getCreatedAt(),
                regDateLabel
        );
    }

    private static String formatAccessId(final Long authoritiesKey) {
        if (authoritiesKey == null) return "";
        // Gives the same display id as the detail view: key 7 gives "AU-0000000007", and a null
        // key gives an empty string.
        return String.format("AU-%010d", authoritiesKey);
    }
}
