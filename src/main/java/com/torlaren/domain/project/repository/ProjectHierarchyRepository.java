/*
 * Spring Data derives each query here from its method name over ProjectHierarchy rows that link a
 * Project to a Hierarchy. deleteByProject removes every link of one project and, as a derived
 * delete, needs a running transaction.
 */
package com.torlaren.domain.project.repository;

import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.project.entity.Project;
import com.torlaren.domain.project.entity.ProjectHierarchy;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProjectHierarchyRepository extends JpaRepository<ProjectHierarchy, Long> {

    List<ProjectHierarchy> findByProject(Project project);

    List<ProjectHierarchy> findByHierarchy(Hierarchy hierarchy);

    long countByProject(Project project);

    boolean existsByProject(Project project);

    void deleteByProject(Project project);
}
