package com.torlaren.domain.group.model.request;

import com.torlaren.domain.group.model.response.IngestObjectData;
import com.torlaren.domain.group.model.response.IngestRowData;

import java.util.List;

/**
 * 오브젝트 확정 요청.
 *
 * @param groupName  그룹명 (최초 확정 시 입력; 재수집은 무시)
 * @param rows       CSV 행 (검증 결과 포함)
 * @param allObjects ZIP 업로드 결과 (MATCHED 만 연결된다)
 */
public record ObjectConfirmRequest(
        String groupName,
        List<IngestRowData> rows,
        List<IngestObjectData> allObjects
) {
    public ObjectConfirmRequest {
        rows = rows == null ? List.of() : rows;
        allObjects = allObjects == null ? List.of() : allObjects;
    }
}
