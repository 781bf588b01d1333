/*
 * Querydsl query type for Project. Each public field is a typed path naming an entity property,
 * used to build type-checked predicates, projections and orderings. The audit fields come from a
 * BaseEntity query type built on this same path, so createdAt and the other audit fields resolve
 * against the project alias.
 */
package com.torlaren.domain.project.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DatePath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QProject is a Querydsl query type for Project
 */
public class QProject extends EntityPathBase<Project> {

    private static final long serialVersionUID = 1461738154L;

    /**
     * Shared default instance with the alias "project". A query that uses project twice needs a
     * second instance built with its own variable name.
     */
    public static final QProject project = new QProject("project");

    /**
     * Built with this instance as its parent, so inherited paths such as createdAt sit under the
     * same alias rather than forming a separate root.
     */
    public final com.torlaren.domain.common.model.QBaseEntity _super = new com.torlaren.domain.common.model.QBaseEntity(this);

    //inherited
    public final DateTimePath<java.time.LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    /**
     * The property names passed to createString, createDate and createEnum must match Project's
     * field names, because Querydsl resolves them against the entity mapping.
     */
    public final StringPath description = createString("description");

    public final DatePath<java.time.LocalDate> endDate = createDate("endDate", java.time.LocalDate.class);

    public final EnumPath<com.torlaren.global.model.YesOrNo> isActive = createEnum("isActive", com.torlaren.global.model.YesOrNo.class);

    public final EnumPath<com.torlaren.domain.hierarchy.entity.enums.Language> language = createEnum("language", com.torlaren.domain.hierarchy.entity.enums.Language.class);

    public final NumberPath<Long> projectKey = createNumber("projectKey", Long.class);

    public final StringPath projectName = createString("projectName");

    public final DatePath<java.time.LocalDate> startDate = createDate("startDate", java.time.LocalDate.class);

    //inherited
    public final DateTimePath<java.time.LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QProject(String variable) {
        super(Project.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Wraps an existing path, such as a project reached through a join, and keeps that path's type
     * and metadata.
     */
    public QProject(Path<? extends Project> path) {
        super(path.getType(), path.getMetadata());
    }

    public QProject(PathMetadata metadata) {
        super(Project.class, metadata);
    }

}
