/*
 * Admin REST endpoints for institutions: a paged list filtered by keyword, and a bulk save that
 * passes the whole request body to InstitutionService in one call. Both handlers delegate entirely
 * to the service and wrap the outcome in RestResponse.
 */
package com.torlaren.domain.admin.controller;

import com.torlaren.domain.admin.dto.InstitutionBulkUpdateRequestDto;
import com.torlaren.domain.admin.service.InstitutionService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/institutions")
@RequiredArgsConstructor
public class AdminInstitutionController {

    private final InstitutionService institutionService;

    @ApiDocumentResponse
    @Operation(summary = "기관 목록 조회")
    @GetMapping("/list")
    public RestResponse getInstitutions(
            @RequestParam(value = "keyword", required = false, defaultValue = "") String keyword,
            @RequestParam(value = "page", defaultValue = "1") int page,
            @RequestParam(value = "size", defaultValue = "10") int size) {
        // Keyword defaults to an empty string rather than null, and paging defaults to page 1 with
        // size 10. Spring rejects a non-integer page or size before this method runs.
        return new RestResponse(institutionService.getInstitutions(keyword, page, size));
    }

    @ApiDocumentResponse
    @Operation(summary = "기관 정보 일괄 저장")
    @PostMapping("/bulk-update")
    public RestResponse bulkUpdate(@RequestBody InstitutionBulkUpdateRequestDto request) {
        // The service call returns nothing that is used here; the client gets a plain OK once it
        // completes without throwing.
        institutionService.saveInstitutions(request);
        return RestResponse.OK();
    }
}
