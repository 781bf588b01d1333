/*
 * Querydsl query type for the Item entity, with paths for its key and creation time and a nested
 * user path for createdBy. Every constructor funnels into the last one, which builds createdBy
 * only when the supplied PathInits asks for it.
 */
package com.torlaren.domain.item.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

/**
 * com.torlaren.domain.item.entity.QItem is a Querydsl query type for Item
 */
public class QItem extends EntityPathBase<Item> {

    private static final long serialVersionUID = 1228461916L;

    /**
     * This is the same DIRECT2 setting as in QInventoryCheckItem, so the static item root has
     * createdBy ready to navigate.
     */
    private static final com.querydsl.core.types.dsl.PathInits INITS = com.querydsl.core.types.dsl.PathInits.DIRECT2;

    public static final QItem item = new QItem("item");

    public final DateTimePath<java.time.LocalDateTime> createdAt = createDateTime("createdAt", java.time.LocalDateTime.class);

    /**
     * Null when the inits exclude createdBy; a path such as item.createdBy.userName then throws a
     * NullPointerException.
     */
    public final com.torlaren.domain.admin.entity.QUser createdBy;

    public final NumberPath<Long> itemKey = createNumber("itemKey", Long.class);

    public QItem(String variable) {
        this(Item.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QItem(Path<? extends Item> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QItem(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QItem(PathMetadata metadata, PathInits inits) {
        this(Item.class, metadata, inits);
    }

    public QItem(Class<? extends Item> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.createdBy = inits.isInitialized("createdBy") ? new com.torlaren.domain.admin.entity.QUser(forProperty("createdBy"), inits.get("createdBy")) : null;
    }

}
