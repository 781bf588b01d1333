/*
 * Querydsl query type for ProjectAuthority, with nested query types for its project and authority.
 * These let conditions reach through the association, as in
 * projectAuthority.authority.authoritiesKey. All the constructors end in the last one, which uses
 * a PathInits setting to decide which nested paths to build.
 */
package com.torlaren.domain.project.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

/**
 * QProjectAuthority is a Querydsl query type for ProjectAuthority
 */
public class QProjectAuthority extends EntityPathBase<ProjectAuthority> {

    private static final long serialVersionUID = -803214765L;

    /**
     * DIRECT2 builds associations two levels deep from a root variable. Deeper paths are not built
     * and need their own inits or an explicit join.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QProjectAuthority projectAuthority = new QProjectAuthority("projectAuthority");

    public final QProject project;

    public final NumberPath<Long> projectAuthorityKey = createNumber("projectAuthorityKey", Long.class);

    public final com.torlaren.domain.authority.entity.QAuthority authority;

    /**
     * Root instance for a new alias; it applies the DIRECT2 setting.
     */
    public QProjectAuthority(String variable) {
        this(ProjectAuthority.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QProjectAuthority(Path<? extends ProjectAuthority> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QProjectAuthority(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QProjectAuthority(PathMetadata metadata, PathInits inits) {
        this(ProjectAuthority.class, metadata, inits);
    }

    public QProjectAuthority(Class<? extends ProjectAuthority> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // A nested path that the inits do not cover stays null, so dereferencing it throws
        // NullPointerException. authority also receives its own sub-inits; project does not.
        this.project = inits.isInitialized("project") ? new QProject(forProperty("project")) : null;
        this.authority = inits.isInitialized("authority") ? new com.torlaren.domain.authority.entity.QAuthority(forProperty("authority"), inits.get("authority")) : null;
    }

}
