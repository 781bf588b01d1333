/*
 * Fragment interface that Spring Data merges into the check repository; a Querydsl implementation
 * returns one filtered, sorted page.
 */
package com.torlaren.domain.inventory.repository;

import com.torlaren.domain.inventory.dto.request.InventoryCheckSearchCondition;
import com.torlaren.domain.inventory.entity.InventoryCheck;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface InventoryCheckRepositoryCustom {

    Page<InventoryCheck> search(InventoryCheckSearchCondition cond, Pageable pageable);
}
