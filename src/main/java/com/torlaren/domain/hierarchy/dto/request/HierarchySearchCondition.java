package com.torlaren.domain.hierarchy.dto.request;

import java.time.LocalDate;

/**
 * Query filters bound from request parameters. Every field may be null, and level, isActive and
 * language stay unvalidated strings here.
 */
public record HierarchySearchCondition(
    String keyword,         // 통합 검색어
    String hierarchyName,   // 계층명
    String accessId,        // ID
    String level,           // HierarchyLevel enum 문자열
    Long parentHierarchyKey,// 부모 기준 필터
    Long articleCodeKey,    // Arrangement 기준 필터
    String isActive,        // Y / N
    String language,        // Language enum 문자열
    String dateRangeKeyword,      // 기간 검색어
    LocalDate regDateFrom,        // 등록일 시작
    LocalDate regDateTo           // 등록일 끝
) {}
