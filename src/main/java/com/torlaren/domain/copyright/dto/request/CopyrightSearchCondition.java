/*
 * Holds optional list and export filters bound from query parameters; any field may be null.
 */
package com.torlaren.domain.copyright.dto.request;

public record CopyrightSearchCondition(
    String keyword,
    String authorityName,
    String accessId,
    String author,
    String rightsAcType,
    String isActive,
    String relationship,
    String acquiredRights
) {}
