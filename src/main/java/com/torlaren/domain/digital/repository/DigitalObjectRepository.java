/*
 * Spring Data repository for digital objects, adding the custom filtered search and a stored-hash
 * existence check.
 */
package com.torlaren.domain.digital.repository;

import com.torlaren.domain.digital.entity.DigitalObject;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DigitalObjectRepository extends JpaRepository<DigitalObject, Long>, DigitalObjectRepositoryCustom {

    boolean existsByShaHash(String shaHash);
}
