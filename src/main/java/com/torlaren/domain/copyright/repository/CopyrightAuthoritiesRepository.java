package com.torlaren.domain.copyright.repository;

import com.torlaren.domain.copyright.entity.CopyrightAuthorities;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CopyrightAuthoritiesRepository extends JpaRepository<CopyrightAuthorities, Long> {

    List<CopyrightAuthorities> findByCopyright_CopyrightKey(Long copyrightKey);

    @Modifying
    @Query("DELETE FROM CopyrightAuthorities ca WHERE ca.copyright.copyrightKey = :copyrightKey")
    void deleteByCopyrightKey(@Param("copyrightKey") Long copyrightKey);

    /**
     * Derived query that is true when at least one link row points at the given authority.
     */
    boolean existsByAuthorities_AuthoritiesKey(Long authoritiesKey);

    @Modifying
    @Query("DELETE FROM CopyrightAuthorities ca WHERE ca.authorities.authoritiesKey = :authoritiesKey")
    void deleteByAuthorities_AuthoritiesKey(@Param("authoritiesKey") Long authoritiesKey);
}
