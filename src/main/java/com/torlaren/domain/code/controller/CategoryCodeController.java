/*
 * Serves the JSON API under /api/code/category in the same shape as the article code endpoints,
 * delegating every action to CategoryCodeService. List and detail results are wrapped in
 * RestResponse. Creation returns the new key, and the other writes answer with a plain OK. Request
 * bodies are validated with @Valid before any service call.
 */
package com.torlaren.domain.code.controller;

import com.torlaren.domain.code.dto.request.CategoryCodeBulkUpdateRequest;
import com.torlaren.domain.code.dto.request.CategoryCodeCreateRequest;
import com.torlaren.domain.code.dto.request.CategoryCodeSearchCondition;
import com.torlaren.domain.code.dto.request.CategoryCodeUpdateRequest;
import com.torlaren.domain.code.service.CategoryCodeService;
import com.torlaren.global.model.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "CategoryCode", description = "카테고리 코드 관리")
@Slf4j
@RestController
@RequestMapping("/api/code/category")
@RequiredArgsConstructor
public class CategoryCodeController {

    private final CategoryCodeService categoryCodeService;

    @Operation(summary = "카테고리 코드 리스트 조회")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute CategoryCodeSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size) {
        // cond is bound from query parameters such as keyword and groupCode; page defaults to 1
        // and size to 10 when the caller omits them.
        return new RestResponse(categoryCodeService.getList(cond, page, size));
    }

    @Operation(summary = "카테고리 코드 상세 조회")
    @GetMapping("/detail/{categoryCodeKey}")
    public RestResponse detail(@PathVariable Long categoryCodeKey) {
        return new RestResponse(categoryCodeService.getDetail(categoryCodeKey));
    }

    @Operation(summary = "카테고리 코드 등록")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody CategoryCodeCreateRequest request) {
        Long categoryCodeKey = categoryCodeService.create(request);
        // Returns the generated key as {"categoryCodeKey": key} so the client can move to the
        // detail page; a null key makes Map.of throw.
        return new RestResponse(Map.of("categoryCodeKey", categoryCodeKey));
    }

    @Operation(summary = "카테고리 코드 수정")
    @PostMapping("/modify/{categoryCodeKey}")
    public RestResponse modify(
            @PathVariable Long categoryCodeKey,
            @Valid @RequestBody CategoryCodeUpdateRequest request) {
        categoryCodeService.update(categoryCodeKey, request);
        // No data is returned; errors raised by the service during the update propagate out of
        // this method instead of producing an OK.
        return RestResponse.OK();
    }

    @Operation(summary = "카테고리 코드 삭제")
    @PostMapping("/remove/{categoryCodeKey}")
    public RestResponse remove(@PathVariable Long categoryCodeKey) {
        categoryCodeService.delete(categoryCodeKey);
        return RestResponse.OK();
    }

    @Operation(summary = "카테고리 코드 일괄 업데이트")
    @PostMapping("/bulk-update")
    public RestResponse bulkUpdate(@Valid @RequestBody CategoryCodeBulkUpdateRequest request) {
        // Unlike the article bulk request, this body is rejected by validation when updates is
        // null or empty, because of its @NotEmpty list.
        categoryCodeService.bulkUpdate(request);
        return RestResponse.OK();
    }
}
