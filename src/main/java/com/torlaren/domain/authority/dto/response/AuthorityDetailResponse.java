/*
 * Builds the detail view of one authority from the entity. It flattens the category and nature
 * into plain values, formats a display id from the key and adds the institution key the caller
 * passes in.
 */
package com.torlaren.domain.authority.dto.response;

import com.torlaren.domain.authority.entity.Authority;

import java.time.LocalDateTime;

public record AuthorityDetailResponse(
        Long authoritiesKey,
        String accessId,
        Long authoritiesTypeKey,
        String type,
        String nature,
        String authoritiesName,
        String description,
        LocalDateTime regDate,
        LocalDateTime updateDate,
        Long userKey,
        Long instKey
) {
    public static AuthorityDetailResponse from(final Authority entity, final Long instKey) {
        // Without a category, the type key is null and the type name shows "-". userKey is the
        // entity's creator key.
        return new AuthorityDetailResponse(
                entity.getAuthoritiesKey(),
                formatAccessId(entity.getAuthoritiesKey()),
                entity.getAuthoritiesType() == null ? null : entity.getAuthoritiesType().getCategoryCode(),
                entity.getAuthoritiesType() == null ? "-" : entity.getAuthoritiesType().getCategoryCodeName(),
                entity.getAuthoritiesNature() == null ? null : entity.getAuthoritiesNature().name(),
                entity.getAuthoritiesName(),
                entity.getDescription(),
                entity.getCreatedAt(),
                entity.getUpdatedAt(),
                entity.getCreatedBy(),
                instKey
        );
    }

    private static String formatAccessId(final Long authoritiesKey) {
        if (authoritiesKey == null) return "";
        // Zero-pads the key to ten digits, so key 42 becomes "AU-0000000042". A null key, as on an
        // unsaved entity, gives an empty string.
        return String.format("AU-%010d", authoritiesKey);
    }
}
