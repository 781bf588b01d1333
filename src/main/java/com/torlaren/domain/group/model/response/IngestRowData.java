package com.torlaren.domain.group.model.response;

import com.torlaren.domain.group.enums.RowStatus;

/**
 * 수집 CSV 한 행 (검증 결과 포함). 화면이 그대로 되돌려 보내므로 요청 본문으로도 쓰인다.
 * CSV 열 순서: itemName, institutionId, authorityPerson, authorityRegion, copyrightType, objectNames, zipName.
 *
 * @param rowIndex  데이터 행 번호 (헤더 제외, 1부터)
 * @param failureKey 재수집 시 원본 실패 행 키 (최초 수집은 null)
 */
public record IngestRowData(
        Integer rowIndex,
        String itemName,
        String institutionId,
        String authorityPerson,
        String authorityRegion,
        String copyrightType,
        String objectNames,
        String zipName,
        RowStatus rowStatus,
        String failReason,
        boolean authorityPersonInvalid,
        boolean authorityRegionInvalid,
        boolean itemNameDuplicate,
        Long failureKey
) {
}
