/*
 * JPA entity that links one project to one hierarchy, each link stored as its own row with a
 * database-assigned key. Both references are required foreign keys loaded lazily, so reading them
 * outside an open persistence context can fail. The builder only stores the two references it is
 * given.
 */
package com.torlaren.domain.project.entity;

import com.torlaren.domain.hierarchy.entity.Hierarchy;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

/**
 * 프로젝트-계층 매핑.
 */
@Entity
@Table(name = "project_hierarchy")
@Comment("프로젝트-계층 매핑")
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class ProjectHierarchy {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "project_hierarchy_key")
    @Comment("프로젝트-계층 매핑 키")
    private Long projectHierarchyKey;

    /**
     * Joined through project_key; the non-null constraint means a link cannot be saved without its
     * project.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_PROJECT_TO_HIERARCHY"))
    @Comment("프로젝트")
    private Project project;

    /**
     * Stored in hierarchy_key; the same hierarchy may appear in several rows, since no unique
     * constraint is declared here.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "hierarchy_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_HIERARCHY_TO_PROJECT"))
    @Comment("계층")
    private Hierarchy hierarchy;

    @Builder
    public ProjectHierarchy(Project project, Hierarchy hierarchy) {
        this.project = project;
        this.hierarchy = hierarchy;
    }
}
