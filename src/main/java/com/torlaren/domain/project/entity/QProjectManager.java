/*
 * Querydsl query type for ProjectManager, with nested query types for its project and user. These
 * let conditions reach through the association to user fields. All the constructors end in the
 * last one, which uses a PathInits setting to decide which nested paths to build.
 */
package com.torlaren.domain.project.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

/**
 * QProjectManager is a Querydsl query type for ProjectManager
 */
public class QProjectManager extends EntityPathBase<ProjectManager> {

    private static final long serialVersionUID = 1802715315L;

    /**
     * DIRECT2 builds associations two levels deep from a root variable. Deeper paths are not built
     * and need their own inits or an explicit join.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QProjectManager projectManager = new QProjectManager("projectManager");

    public final QProject project;

    public final NumberPath<Long> projectManagerKey = createNumber("projectManagerKey", Long.class);

    public final com.torlaren.domain.admin.entity.QUser user;

    /**
     * Root instance for a new alias; it applies the DIRECT2 setting.
     */
    public QProjectManager(String variable) {
        this(ProjectManager.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QProjectManager(Path<? extends ProjectManager> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QProjectManager(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QProjectManager(PathMetadata metadata, PathInits inits) {
        this(ProjectManager.class, metadata, inits);
    }

    public QProjectManager(Class<? extends ProjectManager> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // A nested path that the inits do not cover stays null, so dereferencing it throws
        // NullPointerException. user also receives its own sub-inits; project does not.
        this.project = inits.isInitialized("project") ? new QProject(forProperty("project")) : null;
        this.user = inits.isInitialized("user") ? new com.torlaren.domain.admin.entity.QUser(forProperty("user"), inits.get("user")) : null;
    }

}
