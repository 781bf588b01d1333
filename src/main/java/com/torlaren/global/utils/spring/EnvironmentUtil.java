package com.torlaren.global.utils.spring;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import lombok.Getter;

/**
 * 설정값 접근
 */
@Getter
@Component
public class EnvironmentUtil {

    /** 업로드 루트 (끝의 구분자 없이; 섹션 경로가 /로 시작한다) */
    @Value("${arko.file.upload-root}")
    private String fileUploadRootDir;

    @Value("${arko.search-library-url}")
    private String searchLibraryIpUrl;
}
