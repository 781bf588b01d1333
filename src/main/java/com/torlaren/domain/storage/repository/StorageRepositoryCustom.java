package com.torlaren.domain.storage.repository;

import com.torlaren.domain.storage.dto.request.StorageSearchCondition;
import com.torlaren.domain.storage.entity.Storage;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface StorageRepositoryCustom {

    /**
     * 검색 조건 기반 동적 목록 조회 (Paging 포함)
     *
     * @param condition 검색 조건
     * @param pageable  페이지 및 정렬 정보
     * @return 페이징된 목록
     */
    Page<Storage> search(StorageSearchCondition condition, Pageable pageable);
}
