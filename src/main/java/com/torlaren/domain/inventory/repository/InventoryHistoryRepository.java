/*
 * Spring Data repository that deletes a check's history rows and lists one item's history within a
 * check, newest first.
 */
package com.torlaren.domain.inventory.repository;

import com.torlaren.domain.inventory.entity.InventoryHistory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InventoryHistoryRepository extends JpaRepository<InventoryHistory, Long> {

    void deleteByCheckKey(Long checkKey);

    List<InventoryHistory> findByCheckKeyAndItemKeyOrderByCreatedAtDesc(Long checkKey, Long itemKey);
}
