package com.torlaren.domain.item.model.request;

/**
 * AI 전거 추천 요청 (등록 2단계). 비어 있지 않은 필드만 프롬프트에 들어간다.
 */
public record AuthorityRecommendRequest(
        String itemName,
        String altName,
        String description,
        String creator,
        String categoryType,
        String material,
        String region,
        String createDate,
        String historicalValue
) {
}
