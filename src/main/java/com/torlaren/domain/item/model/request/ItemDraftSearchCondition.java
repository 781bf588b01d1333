package com.torlaren.domain.item.model.request;

/**
 * 임시보관함 목록 검색 조건.
 */
public record ItemDraftSearchCondition(
        String keyword,
        String categoryType,
        String draftStep
) {
}
