/*
 * Provides typed Querydsl paths for every Hierarchy property, so queries can refer to fields
 * without strings. The static instance serves as the default alias. Audit paths are taken from the
 * inherited QBaseEntity. The articleCode and parentHierarchy association paths exist only to the
 * depth that PathInits allows. Every constructor ends in the last one, which creates those
 * association paths.
 */
package com.torlaren.domain.hierarchy.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QHierarchy is a Querydsl query type for Hierarchy
 */
public class QHierarchy extends EntityPathBase<Hierarchy> {

    private static final long serialVersionUID = -154663295L;

    /**
     * DIRECT2 creates paths two associations deep. From the static root,
     * hierarchy.parentHierarchy.parentHierarchy exists, but the next parentHierarchy is null. That
     * limit stops the self-reference from building paths without end.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QHierarchy hierarchy = new QHierarchy("hierarchy");

    /**
     * The audit paths reuse _super's instances, so they share its metadata rather than being
     * created again.
     */
    public final com.torlaren.domain.common.model.QBaseEntity _super = new com.torlaren.domain.common.model.QBaseEntity(this);

    public final com.torlaren.domain.code.entity.QArticleCode articleCode;

    public final DateTimePath<java.time.LocalDateTime> createdAt = _super.createdAt;

    public final NumberPath<Long> createdBy = _super.createdBy;

    public final StringPath dateRange = createString("dateRange");

    public final StringPath description = createString("description");

    public final NumberPath<Long> hierarchyKey = createNumber("hierarchyKey", Long.class);

    public final StringPath hierarchyName = createString("hierarchyName");

    public final EnumPath<com.torlaren.global.model.YesOrNo> isActive = createEnum("isActive", com.torlaren.global.model.YesOrNo.class);

    public final NumberPath<Integer> itemExtent = createNumber("itemExtent", Integer.class);

    public final EnumPath<com.torlaren.domain.hierarchy.entity.enums.Language> language = createEnum("language", com.torlaren.domain.hierarchy.entity.enums.Language.class);

    public final EnumPath<com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel> level = createEnum("level", com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel.class);

    public final QHierarchy parentHierarchy;

    public final NumberPath<Integer> recordExtent = createNumber("recordExtent", Integer.class);

    public final NumberPath<Integer> seriesExtent = createNumber("seriesExtent", Integer.class);

    public final DateTimePath<java.time.LocalDateTime> updatedAt = _super.updatedAt;

    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QHierarchy(String variable) {
        this(Hierarchy.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * PathInits.getFor works out the inits for the given path's depth from INITS.
     */
    public QHierarchy(Path<? extends Hierarchy> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QHierarchy(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QHierarchy(PathMetadata metadata, PathInits inits) {
        this(Hierarchy.class, metadata, inits);
    }

    public QHierarchy(Class<? extends Hierarchy> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.articleCode = inits.isInitialized("articleCode") ? new com.torlaren.domain.code.entity.QArticleCode(forProperty("articleCode"), inits.get("articleCode")) : null;
        // When inits does not cover this property, the field is null. To go deeper, wrap the path
        // in new QHierarchy(...).
        this.parentHierarchy = inits.isInitialized("parentHierarchy") ? new QHierarchy(forProperty("parentHierarchy"), inits.get("parentHierarchy")) : null;
    }

}
