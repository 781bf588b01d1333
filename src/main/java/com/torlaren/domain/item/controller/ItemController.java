/*
 * REST endpoints under /api/items for original items: listing, detail, version history, name
 * checks, registration, editing, visibility, deletion, the approval workflow and AI authority
 * recommendation. Each handler forwards its parameters to ItemService or
 * AuthorityRecommendService. It wraps the result in a RestResponse, or returns RestResponse.OK()
 * when the service returns nothing. Registration, editing, approval and rejection pass the admin
 * number resolved from the authenticated Principal through AdminUser.
 */
package com.torlaren.domain.item.controller;

import com.torlaren.domain.item.model.request.AuthorityRecommendRequest;
import com.torlaren.domain.item.model.request.ItemApprovalSearchCondition;
import com.torlaren.domain.item.model.request.ItemApproveRequest;
import com.torlaren.domain.item.model.request.ItemEditSubmitRequest;
import com.torlaren.domain.item.model.request.ItemRejectRequest;
import com.torlaren.domain.item.model.request.ItemSearchCondition;
import com.torlaren.domain.item.model.request.ItemSubmitRequest;
import com.torlaren.domain.item.service.AuthorityRecommendService;
import com.torlaren.domain.item.service.ItemService;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.security.Principal;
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

/**
 * Lombok generates the constructor over the two final service fields, and Spring uses it for
 * injection.
 */
@RequiredArgsConstructor
@Tag(name = "원본아이템 API", description = "원본아이템(Item) 등록/조회/결재")
@RestController
@RequestMapping("/api/items")
public class ItemController {

    private final ItemService itemService;
    private final AuthorityRecommendService authorityRecommendService;

    @ApiDocumentResponse
    @Operation(summary = "원본아이템 목록 조회", description = "아이템별 최신 버전 + 필터 + 페이징 + 정렬")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute ItemSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "createdAt") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder
    ) {
        // page, size, sortField and sortOrder reach the service as raw values; the defaults are
        // page 1, ten rows, createdAt and DESC.
        return new RestResponse(itemService.getList(cond, page, size, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "원본아이템 상세 조회", description = "버전 단위 상세 (계층 경로, 코드명, 썸네일)")
    @GetMapping("/detail/{itemVersionKey}")
    public RestResponse detail(@PathVariable Long itemVersionKey) {
        // Detail is keyed by the version key, while the version history endpoint below is keyed by
        // the item key.
        return new RestResponse(itemService.getDetail(itemVersionKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "원본아이템 버전 히스토리", description = "아이템의 전체 버전 (버전 번호 내림차순)")
    @GetMapping("/detail/{itemKey}/versions")
    public RestResponse versions(@PathVariable Long itemKey) {
        return new RestResponse(itemService.getVersionHistory(itemKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "아이템명 중복 확인", description = "검토중/승인/게시 버전에 같은 이름이 있는지")
    @GetMapping("/exists")
    public RestResponse exists(
            @RequestParam String itemName,
            @RequestParam(required = false) Long excludeItemKey
    ) {
        // The boolean result is wrapped in a one-entry map, so the client reads an exists field;
        // excludeItemKey is null when it is omitted.
        return new RestResponse(Map.of("exists", itemService.existsByItemName(itemName, excludeItemKey)));
    }

    @ApiDocumentResponse
    @Operation(summary = "원본아이템 등록", description = "아이템 + 버전 1 (INREVIEW) 생성, 디지털 객체 연결")
    @PostMapping("/regist")
    public RestResponse regist(@RequestBody ItemSubmitRequest request, Principal principal) {
        // The submitter is the admin number resolved from the principal, and the new item's key is
        // returned under itemKey.
        Long itemKey = itemService.submit(request, AdminUser.of(principal).getAdminNo());
        // Map.of rejects null values, so a null key from the service surfaces as an exception
        // rather than as an empty field.
        return new RestResponse(Map.of("itemKey", itemKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "원본아이템 편집", description = "검토중이면 현재 버전 수정, 그 외에는 새 버전(INREVIEW) 생성")
    @PostMapping("/modify/{itemKey}")
    public RestResponse modify(
            @PathVariable Long itemKey,
            @Valid @RequestBody ItemEditSubmitRequest request,
            Principal principal
    ) {
        // The itemKey from the path is not passed on; the service receives only the validated
        // request body and the admin number.
        Long savedKey = itemService.submitEdit(request, AdminUser.of(principal).getAdminNo());
        return new RestResponse(Map.of("itemKey", savedKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "게시 범위 변경", description = "body: {\"publicVisibility\": \"PUBLIC\" | \"PRIVATE\"}")
    @PostMapping("/modify/{itemKey}/visibility")
    public RestResponse visibility(@PathVariable Long itemKey, @RequestBody Map<String, String> body) {
        // The body value is passed as is, so a body without publicVisibility reaches the service
        // as null.
        itemService.updateVisibility(itemKey, body.get("publicVisibility"));
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "원본아이템 삭제", description = "버전/디지털 객체 연결/전거 연결/read model/점검 항목까지 삭제")
    @PostMapping("/remove/{itemKey}")
    public RestResponse remove(@PathVariable Long itemKey) {
        // No principal is taken here, so the service receives only the item key.
        itemService.delete(itemKey);
        return RestResponse.OK();
    }

    // ─── 결재 ────────────────────────────────────────────────────────────────

    @ApiDocumentResponse
    @Operation(summary = "결재 관리 목록", description = "버전 단위; 상태 미지정 시 INREVIEW/APPROVED/REJECTED/PUBLISHED")
    @GetMapping("/approvals/list")
    public RestResponse approvalList(
            @ModelAttribute ItemApprovalSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "createdAt") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder
    ) {
        // Uses the same paging and sort defaults as list, applied to the approval search
        // condition.
        return new RestResponse(itemService.getApprovalList(cond, page, size, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "결재 상세")
    @GetMapping("/approvals/detail/{itemVersionKey}")
    public RestResponse approvalDetail(@PathVariable Long itemVersionKey) {
        // Keyed by version key, like detail.
        return new RestResponse(itemService.getApprovalDetail(itemVersionKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "결재 승인", description = "publishedAt(yyyy-MM-dd'T'HH:mm) 이 미래면 예약 게시, 아니면 즉시 게시")
    @PostMapping("/{itemKey}/approve")
    public RestResponse approve(@PathVariable Long itemKey, @RequestBody ItemApproveRequest request,
                                Principal principal) {
        // Approval acts on an item key, while activate acts on a version key; the approver is the
        // principal's admin number.
        itemService.approve(itemKey, request, AdminUser.of(principal).getAdminNo());
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "결재 반려")
    @PostMapping("/{itemKey}/reject")
    public RestResponse reject(@PathVariable Long itemKey, @RequestBody ItemRejectRequest request,
                               Principal principal) {
        // Rejection takes the same inputs as approve, except that the body is a reject request.
        itemService.reject(itemKey, request, AdminUser.of(principal).getAdminNo());
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "게시 버전 활성화", description = "PUBLISHED 버전만")
    @PostMapping("/versions/{itemVersionKey}/activate")
    public RestResponse activate(@PathVariable Long itemVersionKey) {
        // Activation is keyed by version and takes no principal.
        itemService.activate(itemVersionKey);
        return RestResponse.OK();
    }

    // ─── AI 전거 추천 ─────────────────────────────────────────────────────────

    @ApiDocumentResponse
    @Operation(summary = "AI 전거 추천", description = "아이템 정보로 장소/주제/시대·사건/인물·단체 전거 추천 (provider 기본 gemini)")
    @PostMapping("/authority-recommend")
    public RestResponse recommend(
            @RequestBody AuthorityRecommendRequest request,
            @RequestParam(required = false) String provider
    ) {
        // provider is optional and reaches the service as null when absent; the service's result
        // is returned unchanged inside the RestResponse.
        return new RestResponse(authorityRecommendService.recommend(request, provider));
    }
}
