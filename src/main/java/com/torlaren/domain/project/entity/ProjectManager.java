/*
 * JPA entity that links one project to one managing user, each link stored as its own row with a
 * database-assigned key. Both references are required foreign keys loaded lazily, so reading them
 * outside an open persistence context can fail. The builder only stores the two references.
 */
package com.torlaren.domain.project.entity;

import com.torlaren.domain.admin.entity.User;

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
 * 프로젝트-매니저 매핑.
 */
@Entity
@Table(name = "project_manager")
@Comment("프로젝트-매니저 매핑")
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class ProjectManager {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "project_manager_key")
    @Comment("프로젝트-매니저 매핑 키")
    private Long projectManagerKey;

    /**
     * Joined through project_key; a link cannot be saved without its project.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_PROJECT_TO_USER"))
    @Comment("프로젝트")
    private Project project;

    /**
     * Stored in user_key; the same user may be linked to many projects, and nothing here stops a
     * duplicate pair.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_USER_TO_PROJECT"))
    @Comment("사용자")
    private User user;

    @Builder
    public ProjectManager(Project project, User user) {
        this.project = project;
        this.user = user;
    }
}
