/*
 * Describes Storage as Querydsl paths so that queries can refer to its properties with type
 * checking. Each public field is a path named after one entity property. The audit fields are
 * taken from the QBaseEntity built on this same root, so both resolve against one alias.
 */
package com.torlaren.domain.storage.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QStorage is a Querydsl query type for Storage
 */
public class QStorage extends EntityPathBase<Storage> {

    private static final long serialVersionUID = -1241045951L;

    /**
     * Shared default instance whose alias in queries is storage; build a new QStorage with another
     * name when one query needs the entity twice.
     */
    public static final QStorage storage = new QStorage("storage");

    public final com.torlaren.domain.common.model.QBaseEntity _super = new com.torlaren.domain.common.model.QBaseEntity(this);

    public final NumberPath<Integer> boxCount = createNumber("boxCount", Integer.class);

    public final NumberPath<Integer> capacity = createNumber("capacity", Integer.class);

    //inherited
    public final DateTimePath<java.time.LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final StringPath description = createString("description");

    public final EnumPath<com.torlaren.global.model.YesOrNo> isActive = createEnum("isActive", com.torlaren.global.model.YesOrNo.class);

    public final StringPath location = createString("location");

    public final NumberPath<Long> storageKey = createNumber("storageKey", Long.class);

    public final StringPath storageName = createString("storageName");

    //inherited
    public final DateTimePath<java.time.LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    /**
     * Creates a root path whose alias is the given variable name.
     */
    public QStorage(String variable) {
        super(Storage.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Wraps an existing path and reuses its type and metadata, so a Storage reached through
     * another path can be filtered with these fields.
     */
    public QStorage(Path<? extends Storage> path) {
        super(path.getType(), path.getMetadata());
    }

    public QStorage(PathMetadata metadata) {
        super(Storage.class, metadata);
    }

}
