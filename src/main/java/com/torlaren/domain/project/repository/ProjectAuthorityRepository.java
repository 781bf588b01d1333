/*
 * Spring Data repository for project-authority links. Its method names are parsed into queries
 * over the project reference or over the linked authority's authoritiesKey.
 */
package com.torlaren.domain.project.repository;

import com.torlaren.domain.project.entity.Project;
import com.torlaren.domain.project.entity.ProjectAuthority;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProjectAuthorityRepository extends JpaRepository<ProjectAuthority, Long> {

    List<ProjectAuthority> findByProject(Project project);

    void deleteByProject(Project project);

    boolean existsByAuthority_AuthoritiesKey(Long authoritiesKey);

    /**
     * A derived delete loads the matching links and removes them one by one, so it needs a
     * surrounding transaction.
     */
    void deleteByAuthority_AuthoritiesKey(Long authoritiesKey);
}
