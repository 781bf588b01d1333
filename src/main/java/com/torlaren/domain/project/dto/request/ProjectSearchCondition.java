package com.torlaren.domain.project.dto.request;

import java.time.LocalDate;

/**
 * Project 목록 검색 조건. 모든 필드는 선택이며 null 이면 필터를 적용하지 않는다.
 */
public record ProjectSearchCondition(
        String keyword,          // 통합 검색어 (프로젝트명, PR- 키)
        String projectName,
        String accessId,         // PR-0000000001 형식 또는 숫자
        String managerName,
        String isActive,         // Y / N
        LocalDate startDateFrom,
        LocalDate startDateTo,
        LocalDate endDateFrom,
        LocalDate endDateTo,
        LocalDate regDateFrom,
        LocalDate regDateTo
) {
}
