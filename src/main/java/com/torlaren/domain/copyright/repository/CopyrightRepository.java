package com.torlaren.domain.copyright.repository;

import com.torlaren.domain.copyright.entity.Copyright;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface CopyrightRepository extends JpaRepository<Copyright, Long> {

    /**
     * Article-code keys used as relationship to author by any copyright row.
     */
    @Query("SELECT DISTINCT c.relationshipToAuthor.articleCode FROM Copyright c WHERE c.relationshipToAuthor IS NOT NULL")
    List<Long> findDistinctRelationshipToAuthor();

    /**
     * Article-code keys used as rights acquisition type by any copyright row.
     */
    @Query("SELECT DISTINCT c.rightsAcType.articleCode FROM Copyright c WHERE c.rightsAcType IS NOT NULL")
    List<Long> findDistinctRightsAcType();
}
