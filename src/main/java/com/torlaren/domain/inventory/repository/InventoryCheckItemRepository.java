/*
 * Spring Data repository that derives check-item queries from method names: all items of a check,
 * one item of a check, and a count of a check's items by status.
 */
package com.torlaren.domain.inventory.repository;

import com.torlaren.domain.inventory.entity.InventoryCheckItem;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InventoryCheckItemRepository extends JpaRepository<InventoryCheckItem, Long> {

    List<InventoryCheckItem> findByInventoryCheck_CheckKey(Long checkKey);

    /**
     * Returns an empty Optional when the check holds no such item.
     */
    Optional<InventoryCheckItem> findByInventoryCheck_CheckKeyAndItem_ItemKey(Long checkKey, Long itemKey);

    long countByInventoryCheck_CheckKeyAndStatus(Long checkKey, InventoryCheckStatus status);
}
