/*
 * Provides typed Querydsl paths for HierarchyCreator's key and its two associations, authority and
 * hierarchy. The static instance is the default alias. Every constructor ends in the last one,
 * which builds the association paths.
 */
package com.torlaren.domain.hierarchy.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

/**
 * QHierarchyCreator is a Querydsl query type for HierarchyCreator
 */
public class QHierarchyCreator extends EntityPathBase<HierarchyCreator> {

    private static final long serialVersionUID = -1740378517L;

    /**
     * From the root, authority and hierarchy are created, along with their direct associations.
     * For example, hierarchyCreator.hierarchy.parentHierarchy exists, but its own parentHierarchy
     * is null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QHierarchyCreator hierarchyCreator = new QHierarchyCreator("hierarchyCreator");

    public final com.torlaren.domain.authority.entity.QAuthority authority;

    public final QHierarchy hierarchy;

    public final NumberPath<Long> hierarchyCreatorKey = createNumber("hierarchyCreatorKey", Long.class);

    public QHierarchyCreator(String variable) {
        this(HierarchyCreator.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QHierarchyCreator(Path<? extends HierarchyCreator> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QHierarchyCreator(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QHierarchyCreator(PathMetadata metadata, PathInits inits) {
        this(HierarchyCreator.class, metadata, inits);
    }

    public QHierarchyCreator(Class<? extends HierarchyCreator> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.authority = inits.isInitialized("authority") ? new com.torlaren.domain.authority.entity.QAuthority(forProperty("authority"), inits.get("authority")) : null;
        // The nested QHierarchy receives this property's inits. Its associations therefore exist
        // only as far as the depth still allows.
        this.hierarchy = inits.isInitialized("hierarchy") ? new QHierarchy(forProperty("hierarchy"), inits.get("hierarchy")) : null;
    }

}
