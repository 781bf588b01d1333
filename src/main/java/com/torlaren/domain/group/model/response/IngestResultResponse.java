package com.torlaren.domain.group.model.response;

import java.util.List;

/**
 * 수집 결과: 생성된 아이템과 미해소 실패 행.
 */
public record IngestResultResponse(
        Long resourceGroupKey,
        String groupNo,
        String groupName,
        String ingestCategory,
        String ingestStatus,
        String executeMode,
        int successCount,
        int failedCount,
        List<GroupItemSummary> items,
        List<IngestRowData> failures
) {
}
