/*
 * Declares a custom paged box search that BoxRepository gains by extending this interface.
 */
package com.torlaren.domain.box.repository;

import com.torlaren.domain.box.dto.request.BoxSearchCondition;
import com.torlaren.domain.box.entity.Box;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Box 검색 QueryDSL 커스텀 인터페이스
 */
public interface BoxRepositoryCustom {

    /**
     * Returns one filtered, sorted page of boxes.
     */
    Page<Box> search(BoxSearchCondition cond, Pageable pageable);
}
