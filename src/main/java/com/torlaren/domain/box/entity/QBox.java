/*
 * Typed Querydsl paths mirroring Box's persistent fields, for building type-checked queries. The
 * audit paths are taken from a QBaseEntity view of the same path. Whether the storage association
 * path exists depends on the PathInits passed in, and every constructor chains into the last one.
 */
package com.torlaren.domain.box.entity;

import com.torlaren.domain.box.entity.enums.BoxStatus;
import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.domain.storage.entity.QStorage;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

/**
 * QBox is a Querydsl query type for Box
 */
public class QBox extends EntityPathBase<Box> {

    private static final long serialVersionUID = -1272413119L;

    /**
     * DIRECT2 initializes direct associations two levels deep, so the default instance has storage
     * and storage's own direct associations ready.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * This default instance uses the query alias "box".
     */
    public static final QBox box = new QBox("box");

    /**
     * The inherited paths below reuse this parent view's objects rather than creating their own.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Long> boxKey = createNumber("boxKey", Long.class);

    public final StringPath boxName = createString("boxName");

    //inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final StringPath description = createString("description");

    public final NumberPath<Integer> itemCount = createNumber("itemCount", Integer.class);

    public final StringPath location = createString("location");

    public final EnumPath<BoxStatus> status = createEnum("status", BoxStatus.class);

    /**
     * This is null when the inits did not request storage, and navigating it then throws
     * NullPointerException.
     */
    public final QStorage storage;

    //inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QBox(String variable) {
        this(Box.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * getFor derives the inits that apply at this path's position when the type sits inside
     * another path.
     */
    public QBox(Path<? extends Box> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QBox(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QBox(PathMetadata metadata, PathInits inits) {
        this(Box.class, metadata, inits);
    }

    public QBox(Class<? extends Box> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Storage is only built when requested, which limits how deep the nested path objects go.
        this.storage = inits.isInitialized("storage") ? new QStorage(forProperty("storage")) : null;
    }

}
