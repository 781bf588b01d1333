/*
 * Querydsl path model for ItemDigitalObject, used to build type-checked queries over its columns
 * and to navigate to its digital object and item version. The shared static instance serves as the
 * default alias. Every constructor ends in the last one, which decides from the PathInits which
 * association paths to create.
 */
package com.torlaren.domain.item.entity;

import com.torlaren.domain.digital.entity.QDigitalObject;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * com.torlaren.domain.item.entity.QItemDigitalObject is a Querydsl query type for ItemDigitalObject
 */
public class QItemDigitalObject extends EntityPathBase<ItemDigitalObject> {

    private static final long serialVersionUID = -1105323690L;

    /**
     * DIRECT2 creates association paths two levels deep: itemDigitalObject.itemVersion and
     * itemDigitalObject.itemVersion.item exist, but that item's own associations are null.
     */
    private static final com.querydsl.core.types.dsl.PathInits INITS = com.querydsl.core.types.dsl.PathInits.DIRECT2;

    public static final QItemDigitalObject itemDigitalObject = new QItemDigitalObject("itemDigitalObject");

    public final StringPath description = createString("description");

    public final QDigitalObject digitalObject;

    public final EnumPath<com.torlaren.global.model.YesOrNo> isDownloadable = createEnum("isDownloadable", com.torlaren.global.model.YesOrNo.class);

    public final EnumPath<com.torlaren.global.model.YesOrNo> isPublic = createEnum("isPublic", com.torlaren.global.model.YesOrNo.class);

    public final EnumPath<com.torlaren.global.model.YesOrNo> isThumbnail = createEnum("isThumbnail", com.torlaren.global.model.YesOrNo.class);

    public final EnumPath<com.torlaren.global.model.YesOrNo> isVisible = createEnum("isVisible", com.torlaren.global.model.YesOrNo.class);

    public final NumberPath<Long> itemDigitalObjectKey = createNumber("itemDigitalObjectKey", Long.class);

    public final QItemVersion itemVersion;

    public QItemDigitalObject(String variable) {
        this(ItemDigitalObject.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QItemDigitalObject(Path<? extends ItemDigitalObject> path) {
        // PathInits.getFor applies INITS only when the given path is a root; a nested path gets
        // the default, which creates no associations.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QItemDigitalObject(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QItemDigitalObject(PathMetadata metadata, PathInits inits) {
        this(ItemDigitalObject.class, metadata, inits);
    }

    public QItemDigitalObject(Class<? extends ItemDigitalObject> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each association path is built only when the inits allow it and otherwise stays null, so
        // callers that reach a deeper path must pass a wider PathInits to avoid a
        // NullPointerException.
        this.digitalObject = inits.isInitialized("digitalObject") ? new QDigitalObject(forProperty("digitalObject"), inits.get("digitalObject")) : null;
        this.itemVersion = inits.isInitialized("itemVersion") ? new QItemVersion(forProperty("itemVersion"), inits.get("itemVersion")) : null;
    }

}
