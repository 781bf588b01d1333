/*
 * Builds the metadata for uploaded files, validates it, and opens stored files as resources.
 */
package com.torlaren.global.utils.file;

import java.net.MalformedURLException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

import com.torlaren.global.error.exception.FileUploadException;

public final class FileUtils {

    private FileUtils() {
    }

    /** 저장 이름은 UUID에 원래 확장자를 붙인다 */
    public static FileDto convertFileToFileUploadDto(MultipartFile file, String uploadPath) {
        // Only the last path element of the client-supplied name is kept, so a/b/photo.JPG becomes
        // photo.JPG. A missing name becomes empty, which validate rejects.
        String original = file.getOriginalFilename() != null ? Paths.get(file.getOriginalFilename()).getFileName().toString() : "";
        String ext = StringUtils.getFilenameExtension(original);
        // The stored name is a 32-hex-digit UUID plus the extension in its original case:
        // photo.JPG gives the UUID followed by .JPG, while fileExtension is jpg. A name without a
        // dot gets no extension.
        String stored = UUID.randomUUID().toString().replace("-", "") + (ext != null ? "." + ext : "");
        return FileDto.builder()
                .fileName(original)
                .fileExtension(ext != null ? ext.toLowerCase() : "")
                .fileSize(file.getSize())
                .fileFullName(stored)
                .build();
    }

    public static List<FileDto> convertFileUploadDtoList(MultipartFile[] files, String uploadPath) {
        return Arrays.stream(files).map(f -> convertFileToFileUploadDto(f, uploadPath)).toList();
    }

    public static void validate(FileDto fileDto) {
        if (!StringUtils.hasText(fileDto.getFileName())) {
            throw new FileUploadException("파일 이름이 없습니다.");
        }
        // Zero is rejected as well as negative sizes, so an empty file part fails here.
        if (fileDto.getFileSize() <= 0) {
            throw new FileUploadException("빈 파일은 업로드할 수 없습니다. [" + fileDto.getFileName() + "]");
        }
    }

    public static Resource getResource(String filePath) throws MalformedURLException {
        // The path becomes a file: URI, and a relative path resolves against the working
        // directory.
        return new UrlResource(Paths.get(filePath).toUri());
    }
}
