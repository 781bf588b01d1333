/*
 * Declares the paged Project search that ProjectRepositoryCustomImpl implements with QueryDSL and
 * that ProjectRepository exposes.
 */
package com.torlaren.domain.project.repository;

import com.torlaren.domain.project.dto.request.ProjectSearchCondition;
import com.torlaren.domain.project.entity.Project;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Project 검색 QueryDSL 커스텀 인터페이스
 */
public interface ProjectRepositoryCustom {

    /**
     * Returns one page of matching projects together with the total match count under the same
     * filters.
     */
    Page<Project> search(ProjectSearchCondition cond, Pageable pageable);
}
