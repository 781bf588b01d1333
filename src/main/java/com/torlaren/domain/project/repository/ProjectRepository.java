/*
 * Combines standard JPA CRUD for Project with the QueryDSL search, which Spring Data finds in
 * ProjectRepositoryCustomImpl by its Impl suffix.
 */
package com.torlaren.domain.project.repository;

import com.torlaren.domain.project.entity.Project;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProjectRepository extends JpaRepository<Project, Long>, ProjectRepositoryCustom {
}
