/*
 * Querydsl query type for ProjectHierarchy, with nested query types for its project and hierarchy.
 * These let conditions reach through the association to hierarchy fields. All the constructors end
 * in the last one, which uses a PathInits setting to decide which nested paths to build.
 */
package com.torlaren.domain.project.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

/**
 * QProjectHierarchy is a Querydsl query type for ProjectHierarchy
 */
public class QProjectHierarchy extends EntityPathBase<ProjectHierarchy> {

    private static final long serialVersionUID = 1262408876L;

    /**
     * DIRECT2 builds associations two levels deep from a root variable. Deeper paths are not built
     * and need their own inits or an explicit join.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QProjectHierarchy projectHierarchy = new QProjectHierarchy("projectHierarchy");

    public final QProject project;

    public final NumberPath<Long> projectHierarchyKey = createNumber("projectHierarchyKey", Long.class);

    public final com.torlaren.domain.hierarchy.entity.QHierarchy hierarchy;

    /**
     * Root instance for a new alias; it applies the DIRECT2 setting.
     */
    public QProjectHierarchy(String variable) {
        this(ProjectHierarchy.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QProjectHierarchy(Path<? extends ProjectHierarchy> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QProjectHierarchy(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QProjectHierarchy(PathMetadata metadata, PathInits inits) {
        this(ProjectHierarchy.class, metadata, inits);
    }

    public QProjectHierarchy(Class<? extends ProjectHierarchy> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // A nested path that the inits do not cover stays null, so dereferencing it throws
        // NullPointerException. hierarchy also receives its own sub-inits; project does not.
        this.project = inits.isInitialized("project") ? new QProject(forProperty("project")) : null;
        this.hierarchy = inits.isInitialized("hierarchy") ? new com.torlaren.domain.hierarchy.entity.QHierarchy(forProperty("hierarchy"), inits.get("hierarchy")) : null;
    }

}
