/*
 * Declares the filtered, paged audit-trail search, whose results share the AuditLogResponseDto
 * shape used for audit logs.
 */
package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.dto.AuditLogResponseDto;
import com.torlaren.global.model.PagingResponse;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;

public interface AuditTrailRepositoryCustom {
    PagingResponse<List<AuditLogResponseDto>> findByFilters(Map<String, Object> filters, Pageable pageable);
}
