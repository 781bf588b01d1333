package com.torlaren.domain.group.model.response;

import java.util.List;

/**
 * CSV 업로드 결과: 생성된 그룹 키와 행별 검증 결과.
 */
public record CsvUploadResponse(
        Long resourceGroupKey,
        int totalCount,
        int successCount,
        int failedCount,
        List<IngestRowData> rows
) {
}
