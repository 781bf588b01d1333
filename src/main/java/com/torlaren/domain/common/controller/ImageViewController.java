/*
 * Serves uploaded images over HTTP. A section code picks an upload subdirectory under the
 * configured root, and the file name is checked to resolve inside that directory. The file is then
 * returned as the response body. An unknown section or a name that resolves outside the directory
 * ends in Custom404Exception.
 */
package com.torlaren.domain.common.controller;

import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.utils.file.FileUploadSection;
import com.torlaren.global.utils.file.FileUtils;
import com.torlaren.global.utils.spring.EnvironmentUtil;

import java.net.MalformedURLException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Slf4j
@RequiredArgsConstructor
public class ImageViewController {

    private final EnvironmentUtil env;

    @ResponseBody
    @GetMapping("/upload/image/{sectionCode}/{fileName:.+}")
    public ResponseEntity<Resource> viewImage(@PathVariable String sectionCode, @PathVariable String fileName) throws MalformedURLException {
        String rootUploadPath = env.getFileUploadRootDir();
        FileUploadSection fileSection = FileUploadSection.getSection(sectionCode);
        if(fileSection == null) {
            throw new Custom404Exception("존재하지 않는 파일입니다. [sectionCode: " + sectionCode+"]");
        }
        String dirPath = fileSection.getDirPath();

        // Root and section path are joined by plain concatenation, so any separator between them
        // must already be at the end of one string or the start of the other.
        String uploadPath = rootUploadPath + dirPath;

        // Separators are rewritten to the host's style so that the string and the Path objects
        // built from it in isInsideDir use one form.
        String os = System.getProperty("os.name").toLowerCase();

        // OS에 맞게 경로 구분자 변환
        if (os.contains("win")) {
            uploadPath = uploadPath.replace("/","\\");
        } else {
            uploadPath = uploadPath.replace("\\","/");
        }
        if (!isInsideDir(uploadPath, fileName)) {
            throw new Custom404Exception("존재하지 않는 파일입니다. [fileName: " + fileName + "]");
        }
        String filePath = uploadPath + fileName;
        log.info("filePath: {}", filePath);
        Resource resource = FileUtils.getResource(filePath);
        // The type follows the file name; left to content negotiation, a browser's Accept header
        // would make an image go out as text/html.
        return ResponseEntity.ok()
                .contentType(MediaTypeFactory.getMediaType(resource).orElse(MediaType.APPLICATION_OCTET_STREAM))
                .body(resource);
    }

    private boolean isInsideDir(String dirPath, String fileName) {
        try {
            // normalize() collapses . and .. segments, so for fileName ../x the target climbs
            // above basePath and startsWith fails. Equality with basePath is rejected so that an
            // empty or . name cannot return the directory itself. A name Paths cannot parse gives
            // false and so a 404.
            Path basePath = Paths.get(dirPath).toAbsolutePath().normalize();
            Path targetPath = Paths.get(dirPath + fileName).toAbsolutePath().normalize();
            return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
        } catch (InvalidPathException e) {
            return false;
        }
    }
}
