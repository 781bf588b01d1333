/*
 * Spring Data JPA repository for Storage entities, combining the standard CRUD methods with the
 * custom paged search.
 */
package com.torlaren.domain.storage.repository;

import com.torlaren.domain.storage.entity.Storage;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StorageRepository extends JpaRepository<Storage, Long>, StorageRepositoryCustom {
}
