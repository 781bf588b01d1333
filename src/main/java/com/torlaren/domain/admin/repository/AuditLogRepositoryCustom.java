package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.dto.AuditLogResponseDto;
import com.torlaren.global.model.PagingResponse;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;

/**
 * 감사 로그 전용 동적 쿼리 인터페이스
 */
public interface AuditLogRepositoryCustom {
    /**
     * 다중 필터 및 페이징을 지원하는 감사 로그 목록 조회
     *
     * @param filters 동적 필터 파라미터 (Map)
     * @param pageable 페이징 및 정렬 정보
     * @return PagingResponse 객체
     */
    PagingResponse<List<AuditLogResponseDto>> findByFilters(Map<String, Object> filters, Pageable pageable);
}
