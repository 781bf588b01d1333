/*
 * Declares the paged, filtered hierarchy search that HierarchyRepository inherits, implemented by
 * the Impl-suffixed class Spring Data picks up.
 */
package com.torlaren.domain.hierarchy.repository;

import com.torlaren.domain.hierarchy.dto.request.HierarchySearchCondition;
import com.torlaren.domain.hierarchy.entity.Hierarchy;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Hierarchy 검색 QueryDSL 커스텀 인터페이스
 */
public interface HierarchyRepositoryCustom {

    Page<Hierarchy> search(HierarchySearchCondition cond, Pageable pageable);
}
