/*
 * Spring Data derives these queries over the ProjectManager rows of one project: findByProject
 * lists them, and deleteByProject removes them all inside an active transaction.
 */
package com.torlaren.domain.project.repository;

import com.torlaren.domain.project.entity.Project;
import com.torlaren.domain.project.entity.ProjectManager;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProjectManagerRepository extends JpaRepository<ProjectManager, Long> {

    List<ProjectManager> findByProject(Project project);

    void deleteByProject(Project project);
}
