/*
 * Handles file upload and download beneath the root directory supplied by EnvironmentUtil. Each
 * upload endpoint turns MultipartFiles into FileDto records with FileUtils, validates them, writes
 * through a new FileUpload instance, and returns the DTOs, or for editor images a URL, in a
 * RestResponse. Board attachments go under the BOARD section directory and editor images under
 * ITEM_INDEX. Downloads map a section code to its directory, confine the requested uuid to that
 * directory with isInsideDirectory, and hand off to FileDownload to build the response.
 */
package com.torlaren.domain.common.controller;

import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.utils.file.FileDownload;
import com.torlaren.global.utils.file.FileDto;
import com.torlaren.global.utils.file.FileUpload;
import com.torlaren.global.utils.file.FileUploadSection;
import com.torlaren.global.utils.file.FileUtils;
import com.torlaren.global.utils.spring.EnvironmentUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/common/file")
public class FileController {

    private static final Logger log = LoggerFactory.getLogger(FileController.class);

    /**
     * Source of the upload root; each path here is that root string joined to a section's
     * directory path by plain concatenation, with no separator added.
     */
    private final EnvironmentUtil env;

    @Operation(summary = "단일 파일 업로드")
    @PostMapping(value = "/upload", produces = "application/json; charset=UTF-8")
    public RestResponse fileUpload(@RequestPart("file") MultipartFile[] file){
        // 업로드 경로 정의
        FileUpload fileUpload = new FileUpload();
        // Although the endpoint takes an array, only file[0] is converted, validated and written;
        // further parts are ignored and an empty array throws ArrayIndexOutOfBoundsException.
        String rootUploadPath = env.getFileUploadRootDir();
        String uploadPath = rootUploadPath  + FileUploadSection.BOARD.getDirPath();

        // MultipartFile -> FileDto 변환
        FileDto fileDto = FileUtils.convertFileToFileUploadDto(file[0], uploadPath);

        // 파일 업로드 검증
        FileUtils.validate(fileDto);

        // 단일 파일 업로드
        fileUpload.singleUpload(fileDto, file[0], uploadPath);

        return new RestResponse(fileDto);
    }

    @Operation(summary = "다중 파일 업로드")
    @PostMapping(value = "/multi-upload", produces = "application/json; charset=UTF-8")
    public RestResponse multiFileUpload(@RequestPart("file") MultipartFile[] file){
        // 업로드 경로 정의
        FileUpload fileUpload = new FileUpload();
        String rootUploadPath = env.getFileUploadRootDir();
        String uploadPath = rootUploadPath  + FileUploadSection.BOARD.getDirPath();

        // MultipartFile -> FileDto 변환
        List<FileDto> fileDtos = FileUtils.convertFileUploadDtoList(file, uploadPath);

        // Every DTO is validated before multiUpload runs, so if validation throws on the third
        // file, no file has been written yet.
        for(FileDto fileDto : fileDtos){
            // 파일 업로드 검증
            FileUtils.validate(fileDto);
        }

        // 다중 파일 업로드
        fileUpload.multiUpload(fileDtos, file, uploadPath);

        return new RestResponse(fileDtos);
    }

    @Operation(summary = "에디터 이미지 업로드")
    @PostMapping(value = "/upload/editor", produces = "application/json; charset=UTF-8")
    public RestResponse editorImageUpload(@RequestPart("file") MultipartFile file){
        String rootUploadPath = env.getFileUploadRootDir();
        String uploadPath = rootUploadPath + FileUploadSection.ITEM_INDEX.getDirPath();

        // MultipartFile -> FileDto 변환
        FileDto fileDto = FileUtils.convertFileToFileUploadDto(file, uploadPath);

        // 파일 업로드 검증
        FileUtils.validate(fileDto);

        // 단일 파일 업로드
        FileUpload fileUpload = new FileUpload();
        fileUpload.singleUpload(fileDto, file, uploadPath);

        // The URL is a fixed relative prefix plus the stored full file name; it does not include
        // the upload directory path.
        String url = "/upload/image/ii/" + fileDto.getFileFullName();

        return new RestResponse(Map.of("url", url));
    }

    @Operation(summary = "파일 다운로드")
    @ApiResponse(responseCode = "404", description = "wrong sectionCode")
    @Parameters({
            @Parameter(name = "sectionCode", description = "파일 구분 코드", required = true),
            @Parameter(name = "uuid", description = "파일명 (확장자 제외)", required = true),
            @Parameter(name = "fileName", description = "원 파일명 (확장자 포함)", required = true)
    })
    @GetMapping(value = "/download/{sectionCode}/{uuid}", produces = "application/json; charset=UTF-8")
    public ResponseEntity<Resource> fileDownload(@PathVariable String sectionCode, @PathVariable String uuid, @RequestParam String fileName) throws IOException {
        // code로 해당하는 section 가져오기
        FileUploadSection fileSection = FileUploadSection.getSection(sectionCode);

        // fileName 한글은 인코딩 필요
        fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replaceAll("\\+", "%20");

        // fileName is already percent-encoded here, with the '+' that URLEncoder writes for spaces
        // turned into %20, so my report.pdf is sent as my%20report.pdf; an unknown sectionCode
        // then ends in 404 before any path is built.
        if (fileSection == null) {
            throw new Custom404Exception("sectionCode 가 존재하지 않습니다.");
        } else {
            String rootPath = env.getFileUploadRootDir();
            String dirPath = fileSection.getDirPath();
            // uuid is the stored name without extension, looked up directly inside this joined
            // directory string.
            String uploadPath = rootPath + dirPath;
            // Rejects any uuid that does not name a direct child of the section directory,
            // answering 404 just as for a missing file.
            if (!isInsideDirectory(uploadPath, uuid)) {
                throw new Custom404Exception("파일이 존재하지 않습니다.");
            }
            // A missing file is only logged; control still reaches fileDownLoadResponseEntity with
            // the same path and name.
            if (!FileDownload.isFileExist(uploadPath, uuid)) {
                log.info("파일이 존재하지 않습니다. path : {}", uploadPath + uuid);
            }
            return FileDownload.fileDownLoadResponseEntity(uploadPath, uuid, fileName);
        }
    }

    /**
     * Normalizes both paths and accepts the name only when its parent is exactly the base: abc
     * resolves to base/abc and passes, ../abc normalizes to a sibling of base and a/b to base/a/b,
     * so both fail, and an empty name resolves to base itself, whose parent differs. A name the
     * platform cannot parse as a path returns false instead of throwing.
     */
    private static boolean isInsideDirectory(String dirPath, String name) {
        try {
            Path base = Paths.get(dirPath).toAbsolutePath().normalize();
            Path target = base.resolve(name).normalize();
            return base.equals(target.getParent());
        } catch (InvalidPathException e) {
            return false;
        }
    }

    public FileController(final EnvironmentUtil env) {this.env = env;}
}
