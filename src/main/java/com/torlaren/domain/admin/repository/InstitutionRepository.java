/*
 * Spring Data repository for institutions, with derived paged queries for a case-insensitive name
 * substring search and an exact instKey match.
 */
package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.entity.Institution;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InstitutionRepository extends JpaRepository<Institution, Long> {
    Page<Institution> findByInstNameContainingIgnoreCase(String instName, Pageable pageable);
    Page<Institution> findByInstKey(Long instKey, Pageable pageable);
}
