/*
 * Exposes project list, detail, create, update and delete endpoints and hands every call straight
 * to ProjectService, wrapping the results in RestResponse. The controller holds no state besides
 * the service; paging, sorting, mapping handling and delete checks all happen in the service. Bean
 * validation checks create and update bodies before the service runs.
 */
package com.torlaren.domain.project.controller;

import com.torlaren.domain.project.dto.request.ProjectCreateRequest;
import com.torlaren.domain.project.dto.request.ProjectSearchCondition;
import com.torlaren.domain.project.dto.request.ProjectUpdateRequest;
import com.torlaren.domain.project.service.ProjectService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;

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

@RequiredArgsConstructor
@RestController
@RequestMapping("/api/acquisition/project")
@Tag(name = "프로젝트 API", description = "프로젝트(Project) — Manager/Authority/Hierarchy 매핑 포함")
public class ProjectController {

    private static final Logger log = LoggerFactory.getLogger(ProjectController.class);
    private final ProjectService projectService;

    /** 프로젝트 리스트 (통합 검색 + 페이징 + 정렬) */
    @ApiDocumentResponse
    @Operation(summary = "프로젝트 리스트 조회", description = "통합 검색 + 페이징 + 정렬 지원")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute ProjectSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "createdAt") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder) {
        // Paging and sorting values arrive with defaults of page 1, size 10, createdAt and DESC,
        // and are passed through as they are, so any limits on them are applied in the service.
        return new RestResponse(projectService.getList(cond, page, size, sortField, sortOrder));
    }

    /** 프로젝트 상세 조회 */
    @ApiDocumentResponse
    @Operation(summary = "프로젝트 상세 조회", description = "단일 프로젝트 + 매니저/Authority/Linked Hierarchy 매핑")
    @GetMapping("/detail/{projectKey}")
    public RestResponse detail(@PathVariable Long projectKey) {
        // The key comes from the path; what an unknown key leads to is decided by the service.
        return new RestResponse(projectService.getDetail(projectKey));
    }

    /** 프로젝트 등록 (다중 매핑 지원) */
    @ApiDocumentResponse
    @Operation(summary = "프로젝트 등록", description = "매니저/Authority/Linked Hierarchy 다중 매핑 포함")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody ProjectCreateRequest request) {
        // If @Valid fails, Spring rejects the request before this line runs. The generated
        // projectKey is returned under a named field so the client can open the new project.
        Long projectKey = projectService.create(request);
        return new RestResponse(Map.of("projectKey", projectKey));
    }

    /** 프로젝트 수정 (다중 매핑 지원 — 기존 매핑 전부 삭제 후 재저장) */
    @ApiDocumentResponse
    @Operation(summary = "프로젝트 수정", description = "매핑 3개(Manager/Authority/Hierarchy) 모두 delete + 재저장")
    @PostMapping("/modify/{projectKey}")
    public RestResponse modify(
            @PathVariable Long projectKey,
            @Valid @RequestBody ProjectUpdateRequest request) {
        // The path key decides which project changes; the body has already passed validation, as
        // in regist.
        projectService.update(projectKey, request);
        return RestResponse.OK();
    }

    /** 프로젝트 삭제 (매핑 사용 여부 체크) */
    @ApiDocumentResponse
    @Operation(summary = "프로젝트 삭제",
            description = "cascade=true: Linked Hierarchy 매핑 일괄 삭제 후 삭제 / cascade=false: 매핑 있으면 거부")
    @PostMapping("/remove/{projectKey}")
    public RestResponse remove(
            @PathVariable Long projectKey,
            @RequestParam(defaultValue = "false") boolean cascade) {
        // cascade defaults to false when the query parameter is absent, so a caller must send
        // cascade=true to ask the service for the cascading delete.
        projectService.delete(projectKey, cascade);
        return RestResponse.OK();
    }
}
