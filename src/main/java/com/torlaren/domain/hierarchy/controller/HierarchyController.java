/*
 * Exposes the hierarchy resource over HTTP: three GET endpoints read a paged list, one node or the
 * type options, and four POST endpoints create, edit, rename or delete. Every handler passes its
 * inputs straight to HierarchyService and wraps what comes back in a RestResponse, so lookups,
 * rules and persistence all live in the service. Request bodies are bean-validated before the
 * service is reached.
 */
package com.torlaren.domain.hierarchy.controller;

import com.torlaren.domain.hierarchy.dto.request.HierarchyCreateRequest;
import com.torlaren.domain.hierarchy.dto.request.HierarchyNameUpdateRequest;
import com.torlaren.domain.hierarchy.dto.request.HierarchySearchCondition;
import com.torlaren.domain.hierarchy.dto.request.HierarchyUpdateRequest;
import com.torlaren.domain.hierarchy.service.HierarchyService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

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

@Slf4j
@RestController
@RequestMapping("/api/resource/hierarchy")
@RequiredArgsConstructor
@Tag(name = "계층 API", description = "계층(Hierarchy) — Collection/Series/Record")
public class HierarchyController {

    /**
     * Injected through the constructor Lombok generates for final fields; the controller holds no
     * other state.
     */
    private final HierarchyService hierarchyService;

    @ApiDocumentResponse
    @Operation(summary = "계층 리스트 조회",
            description = "Tree, Table 모드 공용. 통합 검색 + 페이징 + 정렬 지원")
    @GetMapping("/list")
    public RestResponse list(@ModelAttribute HierarchySearchCondition cond,
                             @RequestParam(defaultValue = "1") int page,
                             @RequestParam(defaultValue = "10") int size,
                             @RequestParam(defaultValue = "createdAt") String sortField,
                             @RequestParam(defaultValue = "DESC") String sortOrder) {
        // Paging and sort values arrive as query parameters with defaults page 1, size 10,
        // createdAt descending, and are forwarded without any range check here; the search
        // condition is bound from the other query parameters by name.
        return new RestResponse(hierarchyService.getList(cond, page, size, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "계층 상세 조회", description = "계층 단일 정보 반환")
    @GetMapping("/detail/{hierarchyKey}")
    public RestResponse detail(@PathVariable Long hierarchyKey) {
        // A path segment that cannot bind to Long fails before this handler runs.
        return new RestResponse(hierarchyService.getDetail(hierarchyKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "Arrangement 옵션 조회",
            description = "HIERARCHY 그룹의 활성 ArticleCode 목록")
    @GetMapping("/type-options")
    public RestResponse typeOptions() {
        return new RestResponse(hierarchyService.getTypeOptions());
    }

    @ApiDocumentResponse
    @Operation(summary = "계층 등록",
            description = "Collection은 부모 없이, Series, Record는 parentHierarchyKey 필수")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody HierarchyCreateRequest request) {
        // @Valid applies the record's constraints first, so the service only sees a non-blank name
        // and a level, flag and language that match their patterns.
        Long hierarchyKey = hierarchyService.create(request);
        // Only the new key is returned; Map.of rejects a null value, so a null key from the
        // service would throw NullPointerException here.
        return new RestResponse(Map.of("hierarchyKey", hierarchyKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "계층 수정",
            description = "level, parent는 변경 불가")
    @PostMapping("/modify/{hierarchyKey}")
    public RestResponse modify(@PathVariable Long hierarchyKey,
                               @Valid @RequestBody HierarchyUpdateRequest request) {
        // The path key names the row to change, since the body carries no key of its own.
        hierarchyService.update(hierarchyKey, request);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "계층 이름만 수정",
            description = "Tree 뷰의 인라인 편집용. hierarchyName 1개만 받음")
    @PostMapping("/modify-name/{hierarchyKey}")
    public RestResponse modifyName(@PathVariable Long hierarchyKey,
                                   @Valid @RequestBody HierarchyNameUpdateRequest request) {
        // Kept apart from modify so a one-field edit needs nothing else; a blank name fails
        // validation before the service call.
        hierarchyService.updateName(hierarchyKey, request);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "계층 삭제",
            description = "하위 계층 존재 시 삭제 차단")
    @PostMapping("/remove/{hierarchyKey}")
    public RestResponse remove(@PathVariable Long hierarchyKey) {
        // Success is reported only after delete returns normally, so any refusal has to come from
        // the service as an exception.
        hierarchyService.delete(hierarchyKey);
        return RestResponse.OK();
    }
}
