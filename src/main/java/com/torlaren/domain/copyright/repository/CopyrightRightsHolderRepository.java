package com.torlaren.domain.copyright.repository;

import com.torlaren.domain.copyright.entity.CopyrightRightsHolder;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CopyrightRightsHolderRepository extends JpaRepository<CopyrightRightsHolder, Long> {

    List<CopyrightRightsHolder> findByCopyright_CopyrightKey(Long copyrightKey);

    /**
     * A bulk delete runs in the database, not through loaded entities, so rows already held in the
     * persistence context are not updated.
     */
    @Modifying
    @Query("DELETE FROM CopyrightRightsHolder rh WHERE rh.copyright.copyrightKey = :copyrightKey")
    void deleteByCopyrightKey(@Param("copyrightKey") Long copyrightKey);

    boolean existsByAuthorities_AuthoritiesKey(Long authoritiesKey);

    @Modifying
    @Query("DELETE FROM CopyrightRightsHolder rh WHERE rh.authorities.authoritiesKey = :authoritiesKey")
    void deleteByAuthorities_AuthoritiesKey(@Param("authoritiesKey") Long authoritiesKey);
}
