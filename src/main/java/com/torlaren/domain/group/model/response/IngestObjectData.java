package com.torlaren.domain.group.model.response;

import com.torlaren.domain.group.enums.MatchStatus;

/**
 * ZIP 에서 추출한 파일 한 건과 매칭 결과. 세 플래그는 확정 전에 화면에서 지정한다.
 *
 * @param matchedRowIndex MATCHED 인 CSV 행 번호 (MISSED 는 null)
 */
public record IngestObjectData(
        int index,
        String originalFilename,
        String fileExt,
        Long fileSize,
        String storedPath,
        String objectUuidName,
        MatchStatus matchStatus,
        Integer matchedRowIndex,
        boolean thumbnail,
        boolean publicAccess,
        boolean downloadable,
        String zipName
) {
}
