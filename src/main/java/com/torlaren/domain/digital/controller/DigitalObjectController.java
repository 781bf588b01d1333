/*
 * Serves digital objects over HTTP under one base path: a paged, filtered list, deletion by key,
 * and file download. Listing and deletion pass straight through to the service. Download first
 * turns the principal into an admin number and the request into a client IP, passes both to the
 * service along with the key, and then streams the file found at the object's stored path. A null
 * path or a file missing on disk both end in a 404 exception rather than an empty body.
 */
package com.torlaren.domain.digital.controller;

import com.torlaren.domain.digital.dto.DigitalObjectSearchCondition;
import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.domain.digital.service.DigitalObjectService;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.Principal;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/reference/digital-object")
@RequiredArgsConstructor
@Tag(name = "디지털 오브젝트 API", description = "디지털 오브젝트 목록 조회 및 다운로드")
public class DigitalObjectController {

  private static final Logger log = LoggerFactory.getLogger(DigitalObjectController.class);
  /**
   * Injected through the constructor that Lombok builds for final fields.
   */
  private final DigitalObjectService digitalObjectService;

  @Operation(summary = "목록 조회 (키워드 + 확장자 필터, 페이징)")
  @GetMapping("/list")
  public RestResponse list(
          @ModelAttribute DigitalObjectSearchCondition cond,
          @RequestParam(defaultValue = "1")    int    page,
          @RequestParam(defaultValue = "10")   int    size,
          @RequestParam(defaultValue = "DESC") String sortOrder
  ) {
    // When parameters are absent, page defaults to 1, size to 10 and sortOrder to "DESC". How
    // these are applied is left to the service.
    return new RestResponse(digitalObjectService.getList(cond, page, size, sortOrder));
  }

  @Operation(summary = "디지털 오브젝트 삭제")
  @PostMapping("/remove/{digitalObjectKey}")
  public RestResponse remove(@PathVariable Long digitalObjectKey) {
    digitalObjectService.delete(digitalObjectKey);
    return RestResponse.OK();
  }

  @Operation(summary = "파일 다운로드 (다운로드 로그 자동 기록)")
  @GetMapping("/download/{digitalObjectKey}")
  public ResponseEntity<Resource> download(
          @PathVariable Long digitalObjectKey,
          Principal       principal,
          HttpServletRequest request
  ) {
    // Resolved before the lookup so that the user and IP reach the service in the same call that
    // loads the object.
    Long   userKey   = AdminUser.of(principal).getAdminNo();
    String ipAddress = resolveClientIp(request);

    DigitalObject obj = digitalObjectService.getForDownload(digitalObjectKey, userKey, ipAddress);

    // Checked first because Paths.get with a null string throws NullPointerException instead of
    // reaching the 404 path.
    if (obj.getFilePath() == null) {
      throw new Custom404Exception("파일 경로가 존재하지 않습니다.");
    }

    // FileSystemResource opens nothing here; exists() checks the disk so a stale path gives a 404
    // instead of failing while the body is written.
    Resource resource = new FileSystemResource(Paths.get(obj.getFilePath()));
    if (!resource.exists()) {
      throw new Custom404Exception("파일을 찾을 수 없습니다.");
    }

    // URL-encoded as UTF-8 so non-ASCII names can go in the header, with "download" as the
    // fallback name. URLEncoder uses form encoding, so "a b.pdf" becomes "a+b.pdf".
    String fileName = URLEncoder.encode(
            obj.getObjectName() != null ? obj.getObjectName() : "download",
            StandardCharsets.UTF_8);

    // The octet-stream type plus the attachment disposition make the client save the file rather
    // than render it.
    return ResponseEntity.ok()
            .header(HttpHeaders.CONTENT_DISPOSITION,
                    "attachment; filename=\"" + fileName + "\"")
            .contentType(MediaType.APPLICATION_OCTET_STREAM)
            .body(resource);
  }

  /**
   * Uses the first entry of X-Forwarded-For and falls back to the socket address when the header
   * is missing or blank. A header "A, B" yields "A", and a header without commas is returned
   * trimmed.
   */
  private String resolveClientIp(HttpServletRequest request) {
    String ip = request.getHeader("X-Forwarded-For");
    if (ip == null || ip.isBlank()) ip = request.getRemoteAddr();
    return ip.split(",")[0].trim();
  }
}
