/*
 * Querydsl query type for the InventoryCheckItem entity. Each public field is a typed path used to
 * build where, join and order clauses against that entity. The audit columns come from the
 * QBaseEntity path held in _super and are exposed again as fields here. The check and item
 * associations are nested query types built in the last constructor, which every other constructor
 * delegates to. They are created only when the PathInits passed in marks them as initialized.
 */
package com.torlaren.domain.inventory.entity;

import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;
import com.torlaren.domain.item.entity.QItem;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

import java.time.LocalDateTime;

/**
 * QInventoryCheckItem is a Querydsl query type for InventoryCheckItem
 */
public class QInventoryCheckItem extends EntityPathBase<InventoryCheckItem> {

    private static final long serialVersionUID = 1538862907L;

    /**
     * DIRECT2 makes the static root and the String constructor build both association paths, so a
     * path such as inventoryCheckItem.item.itemKey can be navigated without hitting a null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QInventoryCheckItem inventoryCheckItem = new QInventoryCheckItem("inventoryCheckItem");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Long> checkItemKey = createNumber("checkItemKey", Long.class);

    //inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    /**
     * Null when the inits given to the constructor do not include this property; navigating
     * through it then throws a NullPointerException, and item behaves the same way.
     */
    public final QInventoryCheck inventoryCheck;

    public final QItem item;

    public final EnumPath<InventoryCheckStatus> status = createEnum("status", InventoryCheckStatus.class);

    //inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QInventoryCheckItem(String variable) {
        this(InventoryCheckItem.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QInventoryCheckItem(Path<? extends InventoryCheckItem> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QInventoryCheckItem(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QInventoryCheckItem(PathMetadata metadata, PathInits inits) {
        this(InventoryCheckItem.class, metadata, inits);
    }

    public QInventoryCheckItem(Class<? extends InventoryCheckItem> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // forProperty makes the nested path a child of this one, and inits.get hands the init
        // settings for the next level to the nested type.
        this.inventoryCheck = inits.isInitialized("inventoryCheck") ? new QInventoryCheck(forProperty("inventoryCheck"), inits.get("inventoryCheck")) : null;
        this.item = inits.isInitialized("item") ? new QItem(forProperty("item"), inits.get("item")) : null;
    }

}
