/*
 * JPA entity that links one project to one authority, each link stored as its own row with a
 * database-assigned key. Both references are required foreign keys loaded lazily, so reading them
 * outside an open persistence context can fail. The builder only stores the two references it is
 * given.
 */
package com.torlaren.domain.project.entity;

import com.torlaren.domain.authority.entity.Authority;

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
 * 프로젝트-전거 매핑.
 */
@Entity
@Table(name = "project_authority")
@Comment("프로젝트-전거 매핑")
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class ProjectAuthority {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "project_authority_key")
    @Comment("프로젝트-전거 매핑 키")
    private Long projectAuthorityKey;

    /**
     * Joined through project_key; ProjectAuthorityRepository.deleteByProject removes every link of
     * one project by this reference.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_PROJECT_TO_AUTHORITY"))
    @Comment("프로젝트")
    private Project project;

    /**
     * Stored in authorities_key. The repository navigates this path as authority.authoritiesKey to
     * test for, or remove, every link to one authority.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "authorities_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_AUTHORITY_TO_PROJECT"))
    @Comment("전거")
    private Authority authority;

    @Builder
    public ProjectAuthority(Project project, Authority authority) {
        this.project = project;
        this.authority = authority;
    }
}
