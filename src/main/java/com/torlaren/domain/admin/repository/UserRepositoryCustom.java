/*
 * Declares the map-driven, paged user search that UserRepository inherits, returning
 * UserResponseDto lists wrapped with pagination data.
 */
package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.dto.UserResponseDto;
import com.torlaren.global.model.PagingResponse;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;

/**
 * 사용자 계정 전용 동적 쿼리 인터페이스
 */
public interface UserRepositoryCustom {
    PagingResponse<List<UserResponseDto>> findByFilters(Map<String, Object> filters, Pageable pageable);
}
