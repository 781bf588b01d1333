/*
 * Spring Data repository for hierarchy nodes, combining derived parent-child queries with the
 * custom search inherited from HierarchyRepositoryCustom.
 */
package com.torlaren.domain.hierarchy.repository;

import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface HierarchyRepository extends JpaRepository<Hierarchy, Long>, HierarchyRepositoryCustom {

    /** 직계 자식 목록 (키 오름차순). */
    List<Hierarchy> findByParentHierarchyOrderByHierarchyKeyAsc(Hierarchy parentHierarchy);

    boolean existsByParentHierarchy(Hierarchy parentHierarchy);

    /**
     * Counts direct children only, since it matches rows whose parentHierarchy is exactly the
     * given node.
     */
    long countByParentHierarchy(Hierarchy parentHierarchy);

    /** 동일 레벨 내 일련번호 산정용. */
    long countByLevelAndHierarchyKeyLessThanEqual(HierarchyLevel level, Long hierarchyKey);
}
