/*
 * Exposes a read-only admin endpoint that returns one page of audit log entries. Every query
 * parameter is handed to the audit log service together with the page number and page size parsed
 * out of it.
 */
package com.torlaren.domain.admin.controller;

import com.torlaren.domain.admin.service.AuditLogService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/audit")
@RequiredArgsConstructor
public class AdminAuditController {

    private final AuditLogService auditLogService;

    @ApiDocumentResponse
    @Operation(summary = "감사 로그 목록 조회")
    @GetMapping("/list")
    public RestResponse getAuditLogs(
            @RequestParam Map<String, Object> allParams) {
        // Page and size default to 1 and 10 when absent. A non-numeric value throws
        // NumberFormatException here, and the full parameter map, these two keys included, still
        // goes to the service unchanged.
        int page = Integer.parseInt(allParams.getOrDefault("page", "1").toString());
        int size = Integer.parseInt(allParams.getOrDefault("size", "10").toString());

        return new RestResponse(auditLogService.getAuditLogs(allParams, page, size));
    }

}
