/*
 * Exposes authority records over HTTP under /api/reference/authority: listing, detail, type
 * options, registration, modification, removal and duplicate checks. Each handler passes its
 * parameters straight to AuthorityService and wraps the outcome in a RestResponse. Apart from
 * @Valid on request bodies, all rules therefore live in the service. Reads use GET and every
 * change uses POST with the key in the path.
 */
package com.torlaren.domain.authority.controller;

import com.torlaren.domain.authority.dto.request.AuthorityCreateRequest;
import com.torlaren.domain.authority.dto.request.AuthoritySearchCondition;
import com.torlaren.domain.authority.dto.request.AuthorityUpdateRequest;
import com.torlaren.domain.authority.service.AuthorityService;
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
@RequiredArgsConstructor
@Tag(name = "전거 API", description = "전거(Authority)")
@RestController
@RequestMapping("/api/reference/authority")
public class AuthorityController {

    private final AuthorityService authorityService;

    @ApiDocumentResponse
    @Operation(summary = "전거 리스트 조회",
               description = "통합 검색(name, accessId, key) + 페이징 + 정렬")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute AuthoritySearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "createdAt") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder
    ) {
        // Page defaults to 1, size to 10 and sorting to createdAt descending; the values reach
        // getList unchecked, so their interpretation is up to the service.
        return new RestResponse(authorityService.getList(cond, page, size, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "전거 상세 조회", description = "전거 단일 정보 반환")
    @GetMapping("/detail/{authoritiesKey}")
    public RestResponse detail(@PathVariable Long authoritiesKey) {
        return new RestResponse(authorityService.getDetail(authoritiesKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "전거 유형 옵션 조회",
               description = "Type dropdown (인물/단체, 장소, 시대/사건, 주제)")
    @GetMapping("/type-options")
    public RestResponse typeOptions() {
        // Takes no input; the dropdown entries come entirely from the service.
        return new RestResponse(authorityService.getTypeOptions());
    }

    @ApiDocumentResponse
    @Operation(summary = "전거 등록")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody AuthorityCreateRequest request) {
        Long authoritiesKey = authorityService.create(request);
        // Only the new key is returned, in a single-entry map under authoritiesKey.
        return new RestResponse(Map.of("authoritiesKey", authoritiesKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "전거 수정")
    @PostMapping("/modify/{authoritiesKey}")
    public RestResponse modify(
            @PathVariable Long authoritiesKey,
            @Valid @RequestBody AuthorityUpdateRequest request
    ) {
        authorityService.update(authoritiesKey, request);
        // The updated record is not echoed back; callers receive the plain OK response and reload
        // the detail if they need it.
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "전거 삭제",
               description = "cascade=true: 매핑 일괄 삭제 후  전거 본체 삭제 / cascade=false: 매핑 있으면 거부")
    @PostMapping("/remove/{authoritiesKey}")
    public RestResponse remove(
            @PathVariable Long authoritiesKey,
            @RequestParam(defaultValue = "false") boolean cascade
    ) {
        // cascade defaults to false, so a plain call asks for the refusing behaviour the operation
        // description gives for records that still have mappings.
        authorityService.delete(authoritiesKey, cascade);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "전거 중복 검사",
               description = "Type + Name 조합으로 중복 여부 확인")
    @GetMapping("/exists")
    public RestResponse exists(
            @RequestParam String name,
            @RequestParam(required = false) Long typeKey,
            @RequestParam(required = false) Long excludeKey
    ) {
        // Both optional keys may reach the service as null; the answer is wrapped as a single
        // duplicate flag rather than the matching record.
        boolean duplicate = authorityService.isDuplicate(name, typeKey, excludeKey);
        return new RestResponse(Map.of("duplicate", duplicate));
    }
}
