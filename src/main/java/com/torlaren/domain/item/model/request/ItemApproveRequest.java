package com.torlaren.domain.item.model.request;

/**
 * 결재 승인 요청. publishedAt 은 yyyy-MM-dd'T'HH:mm; 비었거나 과거면 즉시 게시, 미래면 예약 게시.
 */
public record ItemApproveRequest(
        String actionInfo,
        String publishedAt
) {
}
