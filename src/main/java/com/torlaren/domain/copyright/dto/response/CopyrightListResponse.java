package com.torlaren.domain.copyright.dto.response;

import com.torlaren.domain.copyright.entity.Copyright;
import com.torlaren.domain.copyright.entity.CopyrightAuthorities;
import com.torlaren.domain.copyright.entity.CopyrightReadModel;
import com.torlaren.domain.copyright.entity.CopyrightRightsType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public record CopyrightListResponse(
        Long copyrightKey,
        String accessId,
        String copyrightName,
        String relationshipToAuthorName,
        String rightsAcTypeName,
        String authorities,
        String rightsTypes,
        LocalDate rightsDateStart,
        LocalDate rightsDateEnd,
        String isActive,
        LocalDateTime createdAt
) {
    /**
     * Used for read-model rows, whose JSON columns are passed through without parsing.
     */
    public static CopyrightListResponse from(CopyrightReadModel entity) {
        // The read model stores dates as timestamps, and toLocalDate drops the time of day.
        LocalDate dateStart = entity.getRightsDateStart() != null
                ? entity.getRightsDateStart().toLocalDate()
                : null;
        LocalDate dateEnd = entity.getRightsDateEnd() != null
                ? entity.getRightsDateEnd().toLocalDate()
                : null;
        // The Boolean active flag maps true to Y, and both false and null to N.
        return new CopyrightListResponse(
                entity.getCopyrightKey(),
                formatAccessId(entity.getCopyrightKey()),
                entity.getCopyrightName(),
                entity.getRelationshipToAuthorName(),
                entity.getRightsAcTypeName(),
                entity.getAuthorities(),
                entity.getRightsTypes(),
                dateStart,
                dateEnd,
                entity.getIsActive() != null ? (entity.getIsActive() ? "Y" : "N") : "N",
                entity.getCreatedAt()
        );
    }

    /**
     * Serializes the link rows itself, e.g. authority keys 3 and 7 become [3,7] and rights types
     * become an array of display names; a null or empty list becomes [].
     */
    public static CopyrightListResponse from(Copyright copyright, List<CopyrightAuthorities> authorities, List<CopyrightRightsType> rightsTypes) {
        try {
            var mapper = new ObjectMapper();
            String authoritiesJson = authorities != null && !authorities.isEmpty()
                    ? mapper.writeValueAsString(authorities.stream().map(a -> a.getAuthorities().getAuthoritiesKey()).toList())
                    : "[]";
            String rightsTypesJson = rightsTypes != null && !rightsTypes.isEmpty()
                    ? mapper.writeValueAsString(rightsTypes.stream().filter(r -> r.getRightsType() != null).map(r -> r.getRightsType().getDisplayName()).toList())
                    : "[]";

            String relName = copyright.getRelationshipToAuthor() != null
                    ? copyright.getRelationshipToAuthor().getArticleCodeName()
                    : null;
            String acTypeName = copyright.getRightsAcType() != null
                    ? copyright.getRightsAcType().getArticleCodeName()
                    : null;

            // The active flag comes from the enum's toString, with null reported as N.
            return new CopyrightListResponse(
                    copyright.getCopyrightKey(),
                    formatAccessId(copyright.getCopyrightKey()),
                    copyright.getCopyrightName(),
                    relName,
                    acTypeName,
                    authoritiesJson,
                    rightsTypesJson,
                    copyright.getRightsDateStart(),
                    copyright.getRightsDateEnd(),
                    copyright.getIsActive() != null ? copyright.getIsActive().toString() : "N",
                    copyright.getCreatedAt()
            );
        } catch (Exception e) {
            // Wraps any failure, including Jackson's checked JsonProcessingException, in an
            // unchecked RuntimeException so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same CP- plus ten-digit zero-padded format as the detail response, so both views
     * show the same ID for a key.
     */
    private static String formatAccessId(Long copyrightKey) {
        if (copyrightKey == null) {
            return "";
        }
        return String.format("CP-%010d", copyrightKey);
    }
}
