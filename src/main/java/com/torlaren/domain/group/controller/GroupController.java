/*
 * Exposes the resource group ingest workflow over HTTP under /api/groups. Every endpoint hands its
 * arguments to GroupService and wraps the result, or a bare OK for commands, in a RestResponse.
 * The operation summaries describe a sequence of CSV upload, execute, ZIP upload and confirm, plus
 * a retry chain of validate, ZIP upload and confirm for failed rows. Multipart endpoints cannot
 * carry a JSON body next to the files, so they take the rows as a JSON string and turn it into
 * IngestRowData through parseRows and the shared ObjectMapper. The confirm endpoints turn the
 * authenticated Principal into an admin number before calling the service.
 */
package com.torlaren.domain.group.controller;

import com.torlaren.domain.group.model.request.GroupSearchCondition;
import com.torlaren.domain.group.model.request.ObjectConfirmRequest;
import com.torlaren.domain.group.model.response.IngestRowData;
import com.torlaren.domain.group.service.GroupService;
import com.torlaren.global.error.exception.CustomIllegalArgumentException;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.security.Principal;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 리소스 그룹(CSV/ZIP 일괄 수집) API. 경로는 보안 레지스트리의 /api/groups CRUD 모양을 따른다:
 * 조회는 list/detail, CSV 업로드는 regist, 실행은 modify, ZIP/확정/재수집은 save, 삭제는 remove.
 */
@RestController
@RequestMapping("/api/groups")
@RequiredArgsConstructor
@Tag(name = "리소스 그룹 API", description = "CSV/ZIP 일괄 수집, 재수집, 목록/상세, 삭제")
public class GroupController {

    /**
     * Captures the generic type List<IngestRowData> so Jackson builds record instances instead of
     * plain maps; it is immutable, so one shared instance serves every request.
     */
    private static final TypeReference<List<IngestRowData>> ROWS_TYPE = new TypeReference<>() {};

    private final GroupService groupService;
    /**
     * Used only by parseRows, for the rows text of the multipart ZIP endpoints.
     */
    private final ObjectMapper objectMapper;

    /**
     * Search fields bind from query parameters into the GroupSearchCondition record. Paging
     * defaults to page 1 with 10 rows per page, sorted by createdAt in DESC order.
     */
    @ApiDocumentResponse
    @Operation(summary = "그룹 목록", description = "검색 + 페이징 + 정렬")
    @GetMapping("/list")
    public RestResponse list(@ModelAttribute GroupSearchCondition cond,
                             @RequestParam(defaultValue = "1") int page,
                             @RequestParam(defaultValue = "10") int size,
                             @RequestParam(defaultValue = "createdAt") String sortField,
                             @RequestParam(defaultValue = "DESC") String sortOrder) {
        // Page, size and sort values are passed through as received; no range check happens in
        // this method.
        return new RestResponse(groupService.getGroupList(cond, page, size, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "그룹 상세", description = "생성된 아이템과 미해소 실패 행 포함")
    @GetMapping("/detail/{resourceGroupKey}")
    public RestResponse detail(@PathVariable Long resourceGroupKey) {
        // The key comes from the path; a non-numeric segment fails Long binding before this method
        // runs.
        return new RestResponse(groupService.getGroupDetail(resourceGroupKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "수집 결과")
    @GetMapping("/detail/{resourceGroupKey}/result")
    public RestResponse result(@PathVariable Long resourceGroupKey) {
        // Returns the items created for the group together with the rows still awaiting retry.
        return new RestResponse(groupService.getResult(resourceGroupKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "재수집 대상 실패 행")
    @GetMapping("/detail/{resourceGroupKey}/failures")
    public RestResponse failures(@PathVariable Long resourceGroupKey) {
        // Lists the unresolved failure rows that the retry screens edit and send back.
        return new RestResponse(groupService.getFailures(resourceGroupKey));
    }

    /**
     * The path carries a failure key, and the history for that row is looked up from it.
     */
    @ApiDocumentResponse
    @Operation(summary = "실패 행 이력", description = "원본 실패 행과 모든 재시도 차수")
    @GetMapping("/detail/failures/{rootFailureKey}/history")
    public RestResponse failureHistory(@PathVariable Long rootFailureKey) {
        return new RestResponse(groupService.getFailureHistory(rootFailureKey));
    }

    /**
     * The type value is a raw string such as movable, handed to the service without any check in
     * this method.
     */
    @ApiDocumentResponse
    @Operation(summary = "CSV 업로드", description = "type: movable/immovable/intangible/documentary. 그룹을 만들고 행별 검증 결과를 돌려준다")
    @PostMapping(value = "/regist", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public RestResponse uploadCsv(@RequestParam("type") String type,
                                  @RequestParam("file") MultipartFile file) {
        // Returns the new group key with per-row validation, which later calls address through
        // resourceGroupKey.
        return new RestResponse(groupService.uploadCsv(type, file));
    }

    /**
     * Mode defaults to ALL. The body holds only OK, so a caller has to read the group again to see
     * its new state.
     */
    @ApiDocumentResponse
    @Operation(summary = "수집 실행", description = "mode: ALL / SUCCESS_ONLY")
    @PostMapping("/modify/{resourceGroupKey}/execute")
    public RestResponse execute(@PathVariable Long resourceGroupKey,
                                @RequestParam(defaultValue = "ALL") String mode) {
        groupService.execute(resourceGroupKey, mode);
        return RestResponse.OK();
    }

    /**
     * Rows arrive as the JSON text of the CSV validation result and are parsed before the service
     * call, so malformed JSON is rejected before any uploaded file is handled.
     */
    @ApiDocumentResponse
    @Operation(summary = "ZIP 업로드", description = "zipFiles + rows(JSON 문자열: CSV 검증 결과). 파일과 SUCCESS 행을 매칭한다")
    @PostMapping(value = "/save/{resourceGroupKey}/zip", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public RestResponse uploadZip(@PathVariable Long resourceGroupKey,
                                  @RequestParam("zipFiles") List<MultipartFile> zipFiles,
                                  @RequestParam("rows") String rows) {
        return new RestResponse(groupService.uploadZip(resourceGroupKey, zipFiles, parseRows(rows)));
    }

    /**
     * Row data and object flags arrive as a JSON body; the acting admin comes from the security
     * Principal, not from the request.
     */
    @ApiDocumentResponse
    @Operation(summary = "오브젝트 확정", description = "아이템 생성, 파일 이동, 실패 행 기록, 그룹 완료")
    @PostMapping("/save/{resourceGroupKey}/confirm")
    public RestResponse confirm(@PathVariable Long resourceGroupKey,
                                @RequestBody ObjectConfirmRequest request,
                                Principal principal) {
        // AdminUser.of reads the logged-in user, and only its admin number reaches the service.
        groupService.confirmObjects(resourceGroupKey, request, AdminUser.of(principal).getAdminNo());
        return RestResponse.OK();
    }

    /**
     * Takes the edited failure rows as a JSON array and returns them validated again.
     */
    @ApiDocumentResponse
    @Operation(summary = "재수집 행 검증")
    @PostMapping("/save/{resourceGroupKey}/retry/validate")
    public RestResponse validateRetry(@PathVariable Long resourceGroupKey,
                                      @RequestBody List<IngestRowData> rows) {
        return new RestResponse(groupService.validateRetryRows(rows));
    }

    /**
     * Same shape as uploadZip, with rows again sent as a JSON string inside the multipart form.
     */
    @ApiDocumentResponse
    @Operation(summary = "재수집 ZIP 업로드", description = "모든 행과 매칭한다")
    @PostMapping(value = "/save/{resourceGroupKey}/retry/zip", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public RestResponse uploadRetryZip(@PathVariable Long resourceGroupKey,
                                       @RequestParam("zipFiles") List<MultipartFile> zipFiles,
                                       @RequestParam("rows") String rows) {
        return new RestResponse(groupService.uploadRetryZip(resourceGroupKey, zipFiles, parseRows(rows)));
    }

    /**
     * Uses the same request record as the first confirm, and the caller's admin number is resolved
     * the same way.
     */
    @ApiDocumentResponse
    @Operation(summary = "재수집 확정")
    @PostMapping("/save/{resourceGroupKey}/retry/confirm")
    public RestResponse confirmRetry(@PathVariable Long resourceGroupKey,
                                     @RequestBody ObjectConfirmRequest request,
                                     Principal principal) {
        groupService.confirmRetry(resourceGroupKey, request, AdminUser.of(principal).getAdminNo());
        return RestResponse.OK();
    }

    /**
     * Keys arrive as a JSON array in a POST body, for example [3, 7], rather than as a DELETE with
     * path variables.
     */
    @ApiDocumentResponse
    @Operation(summary = "그룹 삭제", description = "본문: 그룹 키 배열")
    @PostMapping("/remove")
    public RestResponse remove(@RequestBody List<Long> resourceGroupKeys) {
        groupService.deleteGroups(resourceGroupKeys);
        return RestResponse.OK();
    }

    /**
     * Turns the multipart rows text into records so that the ZIP endpoints can accept the same
     * structure the JSON endpoints take.
     */
    private List<IngestRowData> parseRows(String rows) {
        try {
            List<IngestRowData> parsed = objectMapper.readValue(rows, ROWS_TYPE);
            // The JSON literal null parses to a null list, which becomes an empty list so the
            // service never receives null.
            return parsed == null ? List.of() : parsed;
        } catch (JsonProcessingException e) {
            // Syntax and mapping errors both extend JsonProcessingException, so any unreadable
            // rows text ends in this one argument error.
            throw new CustomIllegalArgumentException("rows 형식이 올바르지 않습니다.");
        }
    }
}
