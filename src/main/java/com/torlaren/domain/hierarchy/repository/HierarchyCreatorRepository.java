/*
 * Spring Data repository for hierarchy creator links, with derived queries that list, check or
 * delete them by owning hierarchy or by authority key.
 */
package com.torlaren.domain.hierarchy.repository;

import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.HierarchyCreator;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface HierarchyCreatorRepository extends JpaRepository<HierarchyCreator, Long> {

    List<HierarchyCreator> findByHierarchy(Hierarchy hierarchy);

    void deleteByHierarchy(Hierarchy hierarchy);

    /**
     * The Authority_AuthoritiesKey path walks the authority association to its authoritiesKey
     * field.
     */
    boolean existsByAuthority_AuthoritiesKey(Long authoritiesKey);

    void deleteByAuthority_AuthoritiesKey(Long authoritiesKey);
}
