/*
 * Stores Authority entities through Spring Data JPA and mixes in the custom search methods. It
 * adds derived existence checks for a name within one type, one of which skips a given key so an
 * edited row is not matched against itself.
 */
package com.torlaren.domain.authority.repository;

import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.code.entity.CategoryCode;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AuthorityRepository extends JpaRepository<Authority, Long>, AuthorityRepositoryCustom {

    boolean existsByAuthoritiesNameAndAuthoritiesType(String authoritiesName, CategoryCode authoritiesType);

    boolean existsByAuthoritiesNameAndAuthoritiesTypeAndAuthoritiesKeyNot(
            String authoritiesName, CategoryCode authoritiesType, Long authoritiesKey);
}
