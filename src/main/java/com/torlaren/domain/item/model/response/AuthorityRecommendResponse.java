package com.torlaren.domain.item.model.response;

import com.torlaren.domain.authority.dto.response.AuthorityListItem;

import java.util.List;

/**
 * AI 전거 추천 결과 — 카테고리별 기존 전거 목록 (각 최대 5건).
 */
public record AuthorityRecommendResponse(
        List<AuthorityListItem> place,
        List<AuthorityListItem> material,
        List<AuthorityListItem> timeEvent,
        List<AuthorityListItem> peopleOrg
) {
}
