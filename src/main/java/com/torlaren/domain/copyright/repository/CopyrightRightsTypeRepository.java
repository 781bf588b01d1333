package com.torlaren.domain.copyright.repository;

import com.torlaren.domain.copyright.entity.CopyrightRightsType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CopyrightRightsTypeRepository extends JpaRepository<CopyrightRightsType, Long> {

    List<CopyrightRightsType> findByCopyright_CopyrightKey(Long copyrightKey);

    /**
     * Single-statement JPQL delete that needs an active write transaction in the caller.
     */
    @Modifying
    @Query("DELETE FROM CopyrightRightsType rt WHERE rt.copyright.copyrightKey = :copyrightKey")
    void deleteByCopyrightKey(@Param("copyrightKey") Long copyrightKey);
}
