/*
 * Request body for the bulk institution save: a list of entries, each holding an institution key,
 * code and name.
 */
package com.torlaren.domain.admin.dto;

import java.util.List;

public record InstitutionBulkUpdateRequestDto(
    List<InstitutionUpdateDto> updates
) {
    public record InstitutionUpdateDto(
        Long instKey,
        String instCode,
        String instName
    ) {}
}
