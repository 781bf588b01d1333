/*
 * Spring Data JPA repository for CategoryCode rows. Derived queries filter on the groupCodeName
 * property and take a GroupCode value. The JPQL search matches the keyword anywhere in
 * categoryCodeName and drops that filter when the keyword is null or empty. The two count queries
 * answer yes or no: whether another row already has a name, and whether any ArticleCode points at
 * a category key.
 */
package com.torlaren.domain.code.repository;

import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.code.entity.GroupCode;
import com.torlaren.global.model.YesOrNo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * 문서 카테고리 코드 Repository
 */
public interface CategoryCodeRepository extends JpaRepository<CategoryCode, Long> {

    /**
     * Unpaged form of the group filter. It returns every category in the group in no declared
     * order; the paged overload and the active-only query below add paging or a sortOrder
     * ordering.
     */
    List<CategoryCode> findByGroupCodeName(GroupCode groupCode);
    
    /**
     * 그룹별 목록 조회 (페이지네이션)
     */
    Page<CategoryCode> findByGroupCodeName(GroupCode groupCode, Pageable pageable);

    /**
     * 검색 (그룹 + 이름 키워드)
     */
    @Query("""
        SELECT c FROM CategoryCode c
        WHERE c.groupCodeName = :groupCode
          AND (:keyword IS NULL OR :keyword = '' OR c.categoryCodeName LIKE CONCAT('%', :keyword, '%'))
        """)
    Page<CategoryCode> search(
        @Param("groupCode") GroupCode groupCode,
        @Param("keyword") String keyword,
        Pageable pageable
    );

    /**
     * 그룹 + 코드값 중복 확인
     */
    boolean existsByGroupCodeNameAndCode(GroupCode groupCode, String code);

    /**
     * 카테고리명 중복 확인
     */
    boolean existsByCategoryCodeName(String categoryCodeName);

    /**
     * 카테고리명 중복 확인 (자신 제외)
     */
    @Query("""
        SELECT COUNT(c) > 0
        FROM CategoryCode c
        WHERE c.categoryCodeName = :categoryCodeName
          AND c.categoryCode != :categoryCodeKey
        """)
    boolean existsByCategoryCodeNameExcludingKey(
        @Param("categoryCodeName") String categoryCodeName,
        @Param("categoryCodeKey") Long categoryCodeKey
    );

    /**
     * 카테고리가 조문 코드를 가지고 있는지 확인
     */
    @Query("""
        SELECT COUNT(ac) > 0
        FROM ArticleCode ac
        WHERE ac.categoryCode.categoryCode = :categoryCodeKey
        """)
    boolean hasArticleCodes(@Param("categoryCodeKey") Long categoryCodeKey);

    /**
     * 그룹별 활성화된 카테고리 목록 조회
     */
    List<CategoryCode> findByGroupCodeNameAndIsActiveOrderBySortOrderAsc(GroupCode groupCode, YesOrNo isActive);
}
