/*
 * Gives Item plain Spring Data JPA CRUD, keyed by Long, plus the ItemRepositoryCustom methods.
 */
package com.torlaren.domain.item.repository;

import com.torlaren.domain.item.entity.Item;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ItemRepository extends JpaRepository<Item, Long>, ItemRepositoryCustom {
}
