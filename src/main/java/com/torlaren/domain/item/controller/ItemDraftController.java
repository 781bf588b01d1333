/*
 * REST endpoints under /api/items/drafts for temporarily saved original items: a paged list,
 * detail, create, update and delete. Each is forwarded to ItemDraftService, and its result is
 * wrapped in a RestResponse.
 */
package com.torlaren.domain.item.controller;

import com.torlaren.domain.item.model.request.ItemDraftSaveRequest;
import com.torlaren.domain.item.model.request.ItemDraftSearchCondition;
import com.torlaren.domain.item.service.ItemDraftService;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.security.Principal;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Lombok builds the constructor over the final service field for Spring to inject.
 */
@RequiredArgsConstructor
@Tag(name = "임시보관함 API", description = "원본아이템 드래프트(임시 저장)")
@RestController
@RequestMapping("/api/items/drafts")
public class ItemDraftController {

    private final ItemDraftService itemDraftService;

    @ApiDocumentResponse
    @Operation(summary = "드래프트 목록")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute ItemDraftSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "createdAt") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder
    ) {
        // The service takes page and size before the condition, unlike the item list calls; the
        // defaults are page 1, ten rows, createdAt and DESC.
        return new RestResponse(itemDraftService.getDraftList(page, size, cond, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "드래프트 상세")
    @GetMapping("/detail/{draftKey}")
    public RestResponse detail(@PathVariable Long draftKey) {
        return new RestResponse(itemDraftService.getDraft(draftKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "드래프트 등록")
    @PostMapping("/regist")
    public RestResponse regist(@RequestBody ItemDraftSaveRequest request, Principal principal) {
        // Only creation takes the principal, passing its admin number to the service; the
        // service's return value is sent back.
        return new RestResponse(itemDraftService.create(request, AdminUser.of(principal).getAdminNo()));
    }

    @ApiDocumentResponse
    @Operation(summary = "드래프트 수정")
    @PostMapping("/modify/{draftKey}")
    public RestResponse modify(@PathVariable Long draftKey, @RequestBody ItemDraftSaveRequest request) {
        // Update takes no principal, so the service receives just the draft key and the new
        // request.
        return new RestResponse(itemDraftService.update(draftKey, request));
    }

    @ApiDocumentResponse
    @Operation(summary = "드래프트 삭제")
    @PostMapping("/remove/{draftKey}")
    public RestResponse remove(@PathVariable Long draftKey) {
        // Returns OK with no payload once the service call finishes without throwing.
        itemDraftService.delete(draftKey);
        return RestResponse.OK();
    }
}
