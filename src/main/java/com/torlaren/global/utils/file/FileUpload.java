/*
 * Writes uploaded multipart files to disk under stored names prepared earlier in FileDto objects.
 */
package com.torlaren.global.utils.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

import com.torlaren.global.error.exception.FileUploadException;

/**
 * 업로드 파일을 폴더에 저장한다 (폴더가 없으면 만든다)
 */
public class FileUpload {

    public void singleUpload(FileDto fileDto, MultipartFile file, String uploadPath) {
        try {
            // createDirectories creates missing parent folders and does nothing when the folder
            // already exists, so repeated uploads into one section work.
            Path dir = Files.createDirectories(Paths.get(uploadPath));
            file.transferTo(dir.resolve(fileDto.getFileFullName()).toAbsolutePath());
        } catch (IOException e) {
            throw new FileUploadException("파일 저장에 실패했습니다. [" + fileDto.getFileName() + "]");
        }
    }

    /**
     * DTOs and files are paired by index, so fileDtos needs at least files.length entries, as
     * convertFileUploadDtoList builds from the same array. A failure stops the loop and leaves
     * earlier files saved.
     */
    public void multiUpload(List<FileDto> fileDtos, MultipartFile[] files, String uploadPath) {
        for (int i = 0; i < files.length; i++) {
            singleUpload(fileDtos.get(i), files[i], uploadPath);
        }
    }
}
