/*
 * Spring Data repository for inventory checks; its derived queries test for and list checks by
 * storage key, and the paged search comes from the custom fragment it extends.
 */
package com.torlaren.domain.inventory.repository;

import com.torlaren.domain.inventory.entity.InventoryCheck;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InventoryCheckRepository extends JpaRepository<InventoryCheck, Long>, InventoryCheckRepositoryCustom {

    boolean existsByStorage_StorageKey(Long storageKey);

    List<InventoryCheck> findByStorage_StorageKey(Long storageKey);
}
