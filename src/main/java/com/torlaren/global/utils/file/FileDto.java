package com.torlaren.global.utils.file;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 업로드 파일 정보: 원래 이름, 확장자, 크기, 저장된 이름(UUID.확장자)
 */
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FileDto {

    private String fileName;
    private String fileExtension;
    private long fileSize;
    private String fileFullName;
}
