package com.torlaren.domain.item.model.request;

/**
 * 결재 반려 요청.
 */
public record ItemRejectRequest(
        String rejectNote,
        String actionInfo
) {
}
