package com.torlaren.domain.group.model.request;

/**
 * 그룹 목록 검색 조건. 날짜는 yyyy-MM-dd 문자열, 비어 있으면 필터 미적용.
 */
public record GroupSearchCondition(
        String keyword,         // 그룹명 또는 GP- 번호
        String ingestCategory,  // MOVABLE / IMMOVABLE / INTANGIBLE / DOCUMENTARY
        String groupName,
        String groupNo,         // GP-0000000001 형식 또는 숫자
        String register,        // 등록자명
        String startDate,       // 등록일 시작
        String endDate          // 등록일 끝
) {
}
