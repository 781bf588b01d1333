/*
 * Response shape for one institution in the admin list, copying its fields plus an in-use flag
 * that the entity does not hold.
 */
package com.torlaren.domain.admin.dto;

import com.torlaren.domain.admin.entity.Institution;

import java.time.LocalDateTime;

public record InstitutionResponseDto(
    Long instKey,
    String instCode,
    String instName,
    String regionKey,
    String regionName,
    LocalDateTime createdAt,
    LocalDateTime updatedAt,
    boolean isInUse
) {
    /**
     * isInUse comes from the caller because it is not a field of Institution.
     */
    public static InstitutionResponseDto from(Institution institution, boolean isInUse) {
        return new InstitutionResponseDto(
            institution.getInstKey(),
            institution.getInstCode(),
            institution.getInstName(),
            institution.getRegionKey(),
            institution.getRegionName(),
            institution.getCreatedAt(),
            institution.getUpdatedAt(),
            isInUse
        );
    }
}
