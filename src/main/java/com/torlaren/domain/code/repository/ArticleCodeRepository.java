package com.torlaren.domain.code.repository;

import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.code.entity.GroupCode;
import com.torlaren.global.model.YesOrNo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * 문서 조문 코드 Repository
 */
public interface ArticleCodeRepository extends JpaRepository<ArticleCode, Long> {

    /**
     * Returns every article code of the category with no paging or order; the service's bulk
     * replace uses it to find rows that were not resubmitted.
     */
    List<ArticleCode> findByCategoryCode(CategoryCode categoryCode);

    /**
     * 카테고리 코드별 목록 조회 (페이지네이션)
     */
    Page<ArticleCode> findByCategoryCode(CategoryCode categoryCode, Pageable pageable);

    /**
     * 검색 (카테고리 + 조문 코드명 키워드)
     */
    @Query("""
        SELECT a FROM ArticleCode a
        WHERE a.categoryCode = :categoryCode
          AND (:keyword IS NULL OR :keyword = '' OR a.articleCodeName LIKE CONCAT('%', :keyword, '%'))
        """)
    Page<ArticleCode> search(
        @Param("categoryCode") CategoryCode categoryCode,
        @Param("keyword") String keyword,
        Pageable pageable
    );

    /**
     * 조문 코드명 중복 확인
     */
    boolean existsByArticleCodeName(String articleCodeName);

    /**
     * 조문 코드명으로 조문 코드 조회
     */
    Optional<ArticleCode> findByArticleCodeName(String articleCodeName);

    /**
     * 조문 코드명 중복 확인 (자신 제외)
     */
    @Query("""
        SELECT COUNT(a) > 0
        FROM ArticleCode a
        WHERE a.articleCodeName = :articleCodeName
          AND a.articleCode != :articleCodeKey
        """)
    boolean existsByArticleCodeNameExcludingKey(
        @Param("articleCodeName") String articleCodeName,
        @Param("articleCodeKey") Long articleCodeKey
    );

    /**
     * 카테고리의 모든 조문 코드 삭제
     */
    void deleteByCategoryCode(CategoryCode categoryCode);

    /**
     * 그룹별 목록 조회 (페이지네이션)
     */
    Page<ArticleCode> findByCategoryCodeGroupCodeName(GroupCode groupCode, Pageable pageable);

    /**
     * 그룹별 활성화된 조문 코드 목록 조회
     */
    List<ArticleCode> findByCategoryCodeGroupCodeNameAndIsActiveOrderBySortOrderAsc(
        GroupCode groupCode, YesOrNo isActive);
}
