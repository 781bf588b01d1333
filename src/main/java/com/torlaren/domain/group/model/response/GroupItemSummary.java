package com.torlaren.domain.group.model.response;

/**
 * 그룹으로 생성된 아이템 버전 요약.
 */
public record GroupItemSummary(
        Long itemKey,
        Long itemVersionKey,
        String accessId,
        String itemName,
        String approvalStatus,
        Long objectCount
) {
}
