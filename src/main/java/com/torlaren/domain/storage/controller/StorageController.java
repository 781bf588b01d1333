/*
 * Exposes list, detail, create, update and delete endpoints for storage records under
 * /api/acquisition/storage. Each endpoint passes straight through to StorageService and wraps the
 * result in RestResponse. Reads use GET, while create, update and delete all use POST, with the
 * key in the path for update and delete. @Valid request bodies are checked by Spring before the
 * service is called. The write endpoints return either the new key or a plain OK.
 */
package com.torlaren.domain.storage.controller;

import com.torlaren.domain.storage.dto.request.StorageCreateRequest;
import com.torlaren.domain.storage.dto.request.StorageSearchCondition;
import com.torlaren.domain.storage.dto.request.StorageUpdateRequest;
import com.torlaren.domain.storage.service.StorageService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/acquisition/storage")
@RequiredArgsConstructor
@Tag(name = "스토리지 API", description = "보존서고(Storage)")
public class StorageController {
	
	/**
	 * The only collaborator: every handler delegates all of its work here.
	 */
	private final StorageService storageService;
	
	/**
     * 스토리지 리스트 조회 (이름/위치 통합 검색 + 페이징)
     * page: 1부터 시작
     */
    @ApiDocumentResponse
    @Operation(summary = "스토리지 리스트 조회",
               description = "이름/위치 통합 검색 + 페이징 (page는 1부터)")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute StorageSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "createdAt") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder) {
        // Search fields bind from query parameters into cond. With no parameters the service
        // receives page 1, ten rows, and a createdAt descending sort. The sort field and order are
        // passed on as raw strings, unchecked here.
        return new RestResponse(
            storageService.getList(cond, page, size, sortField, sortOrder));
    }

    /**
     * 스토리지 상세 조회
     */
    @ApiDocumentResponse
    @Operation(summary = "스토리지 상세 조회",
               description = "스토리지 정보 + 소속 박스 리스트")
    @GetMapping("/detail/{storageKey}")
    public RestResponse detail(@PathVariable Long storageKey) {
        // The key comes only from the path, and whatever detail object the service returns becomes
        // the payload.
        return new RestResponse(storageService.getDetail(storageKey));
    }

    /**
     * 스토리지 등록
     */
    @ApiDocumentResponse
    @Operation(summary = "스토리지 등록")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody StorageCreateRequest request) {
        // The generated key is returned as {"storageKey": key}. Map.of would throw if create
        // returned null.
        Long storageKey = storageService.create(request);
        return new RestResponse(Map.of("storageKey", storageKey));
    }

    /**
     * 스토리지 수정
     */
    @ApiDocumentResponse
    @Operation(summary = "스토리지 수정")
    @PostMapping("/modify/{storageKey}")
    public RestResponse modify(
            @PathVariable Long storageKey,
            @Valid @RequestBody StorageUpdateRequest request) {
        // The path key, not the body, chooses which record is updated, and nothing from the update
        // is echoed back.
        storageService.update(storageKey, request);
        return RestResponse.OK();
    }

    /**
     * 스토리지 삭제
     * cascade=true: 점검 삭제 + 박스 소속 해제 후 스토리지 삭제
     */
    @ApiDocumentResponse
    @Operation(summary = "스토리지 삭제",
               description = "cascade=true: 점검 삭제 + 박스 소속 해제 후 스토리지 삭제")
    @PostMapping("/remove/{storageKey}")
    public RestResponse remove(
            @PathVariable Long storageKey,
            @RequestParam(defaultValue = "false") boolean cascade) {
        // Without the cascade parameter, cascade is false and a plain delete is requested. What
        // happens to linked boxes or checks in that case is left to the service.
        storageService.delete(storageKey, cascade);
        return RestResponse.OK();
    }
	

}
