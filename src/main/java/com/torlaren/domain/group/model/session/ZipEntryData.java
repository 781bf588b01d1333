package com.torlaren.domain.group.model.session;

/**
 * 임시 폴더에 저장된 ZIP 엔트리 한 건.
 */
public record ZipEntryData(
        String originalFilename,
        String fileExt,
        long fileSize,
        String storedPath,
        String objectUuidName,
        String zipName
) {
}
