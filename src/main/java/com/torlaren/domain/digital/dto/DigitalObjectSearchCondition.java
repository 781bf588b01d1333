package com.torlaren.domain.digital.dto;

public record DigitalObjectSearchCondition(
        String keyword,       // 키워드
        String fileExt,       // 확장자 필터
        String description,   // 전용 검색 조건
        String institution,   // 전용 검색 조건 (기관)
        String register,      // 전용 검색 조건 (등록자)
        String regDateFrom,   // 등록일 시작
        String regDateTo      // 등록일 종료
) {}
