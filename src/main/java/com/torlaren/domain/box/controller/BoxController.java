/*
 * Exposes box list, detail, create, modify and remove endpoints under /api/acquisition/box, and
 * each one hands its input to BoxService. List binds the search filters from query parameters,
 * then adds paging and sorting defaults. Create and modify validate the JSON body with @Valid
 * before the service runs. Every result is wrapped in a RestResponse: create returns only the new
 * key, detail and list return the service result, and modify and remove return the plain OK
 * response.
 */
package com.torlaren.domain.box.controller;

import com.torlaren.domain.box.dto.request.BoxCreateRequest;
import com.torlaren.domain.box.dto.request.BoxSearchCondition;
import com.torlaren.domain.box.dto.request.BoxUpdateRequest;
import com.torlaren.domain.box.service.BoxService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/acquisition/box")
@Tag(name = "박스 API", description = "박스(Box)")
public class BoxController {

    private static final Logger log = LoggerFactory.getLogger(BoxController.class);

    private final BoxService boxService;

    /**
     * Page defaults to 1, size to 10 and sorting to createdAt DESC. This method passes all of them
     * to the service as given, without range checks, so a page of 0 or a negative size reaches the
     * service unchanged.
     */
    @ApiDocumentResponse
    @Operation(summary = "박스 리스트 조회", description = "Box ID/Name/Location 통합 검색 + 페이징")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute BoxSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "createdAt") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder
    ) {
        return new RestResponse(boxService.getList(cond, page, size, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "박스 상세 조회", description = "박스 정보 + 소속 Storage 정보 + 박스 내 Item 리스트(현재 빈 배열)")
    @GetMapping("/detail/{boxKey}")
    public RestResponse detail(@PathVariable Long boxKey) {
        // The path key goes straight to the service, which builds the detail payload.
        return new RestResponse(boxService.getDetail(boxKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "박스 등록", description = "Storage 소속하에 박스 생성. Storage.boxCount 자동 +1")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody BoxCreateRequest request) {
        // The response wraps the key in a single-entry map. Map.of rejects null values, so a null
        // key from the service would raise NullPointerException here instead of producing a
        // response.
        Long boxKey = boxService.create(request);
        return new RestResponse(Map.of("boxKey", boxKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "박스 수정", description = "Storage 변경 시 이전/새 Storage.boxCount 자동 처리")
    @PostMapping("/modify/{boxKey}")
    public RestResponse modify(
            @PathVariable Long boxKey,
            @Valid @RequestBody BoxUpdateRequest request
    ) {
        // The service's return value, if any, is ignored, and success is reported with the shared
        // OK response.
        boxService.update(boxKey, request);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "박스 삭제", description = "cascade=true: Item의 box_key NULL 처리 후 박스 삭제 / cascade=false: 매핑 있으면 거부")
    @PostMapping("/remove/{boxKey}")
    public RestResponse remove(
            @PathVariable Long boxKey,
            @RequestParam(defaultValue = "false") boolean cascade
    ) {
        // Cascade is false when the query parameter is absent. Whether linked items block the
        // delete or are detached is decided inside the service.
        boxService.delete(boxKey, cascade);
        return RestResponse.OK();
    }

    /**
     * Constructor injection fills the only dependency, which all five endpoints share.
     */
    public BoxController(final BoxService boxService) {
        this.boxService = boxService;
    }
}
