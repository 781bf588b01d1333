/*
 * Maps the short code carried in a URL to a storage folder under the upload root.
 */
package com.torlaren.global.utils.file;

import java.util.Arrays;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * 업로드 구역: URL 코드와 업로드 루트 아래 폴더 (/로 시작하고 끝난다)
 */
@Getter
@RequiredArgsConstructor
public enum FileUploadSection {
    BOARD("bd", "/board/"),
    ITEM_INDEX("ii", "/item-index/"),
    GROUP_INGEST_TEMP("gt", "/ingest-temp/"),
    DIGITAL_OBJECT("do", "/digital-object/");

    private final String code;
    private final String dirPath;

    /**
     * Linear search over the four sections. An unknown or null code returns null, so callers must
     * check before reading dirPath.
     */
    public static FileUploadSection getSection(String code) {
        return Arrays.stream(values()).filter(s -> s.code.equals(code)).findFirst().orElse(null);
    }
}
