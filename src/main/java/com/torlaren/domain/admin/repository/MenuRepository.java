/*
 * Spring Data repository for Menu, keyed by its String menu code.
 */
package com.torlaren.domain.admin.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import com.torlaren.domain.admin.entity.Menu;

public interface MenuRepository extends JpaRepository<Menu, String> {
}
