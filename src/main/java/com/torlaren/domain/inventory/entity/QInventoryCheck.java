/*
 * QueryDSL path model for the InventoryCheck entity, with typed paths for its columns so queries
 * can be built from field references. Audit paths are taken from a nested QBaseEntity rather than
 * created here. The storage and user association paths are built in the last constructor only when
 * the PathInits allow it, with DIRECT2 as the default depth, and every other constructor funnels
 * into that one.
 */
package com.torlaren.domain.inventory.entity;

import com.torlaren.domain.admin.entity.QUser;
import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.domain.storage.entity.QStorage;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

import java.time.LocalDateTime;

/**
 * QInventoryCheck is a Querydsl query type for InventoryCheck
 */
public class QInventoryCheck extends EntityPathBase<InventoryCheck> {

    private static final long serialVersionUID = -1874502262L;

    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared default instance with alias inventoryCheck, used as the query root.
     */
    public static final QInventoryCheck inventoryCheck = new QInventoryCheck("inventoryCheck");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<LocalDateTime> checkDate = createDateTime("checkDate", LocalDateTime.class);

    public final NumberPath<Long> checkKey = createNumber("checkKey", Long.class);

    //inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final NumberPath<Integer> result = createNumber("result", Integer.class);

    public final QStorage storage;

    //inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public final QUser user;

    public QInventoryCheck(String variable) {
        this(InventoryCheck.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QInventoryCheck(Path<? extends InventoryCheck> path) {
        // Reuses the given path's type and metadata, choosing inits through PathInits.getFor
        // according to the metadata.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QInventoryCheck(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QInventoryCheck(PathMetadata metadata, PathInits inits) {
        this(InventoryCheck.class, metadata, inits);
    }

    public QInventoryCheck(Class<? extends InventoryCheck> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // An association left out of inits stays null, so navigating through it fails. user
        // receives its own nested inits, while storage is built from the property path alone.
        this.storage = inits.isInitialized("storage") ? new QStorage(forProperty("storage")) : null;
        this.user = inits.isInitialized("user") ? new QUser(forProperty("user"), inits.get("user")) : null;
    }

}
