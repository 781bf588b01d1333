package com.torlaren.domain.group.model.response;

import java.time.LocalDateTime;

/**
 * 그룹 목록 한 행 (엑셀 group-list 와 공용).
 */
public record GroupListItem(
        Long resourceGroupKey,
        String groupNo,
        String groupName,
        String ingestCategory,
        String ingestStatus,
        String executeMode,
        String registerName,
        Long itemCount,
        Long failedCount,
        LocalDateTime regDate,
        String regDateLabel
) {
}
