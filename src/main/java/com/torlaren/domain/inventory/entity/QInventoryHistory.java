/*
 * Querydsl query type for the InventoryHistory entity, giving typed paths for its keys, its
 * prevStatus and status values, and the audit columns taken from the QBaseEntity path in _super.
 * It holds no nested entity paths, so it needs no PathInits, and each constructor passes straight
 * to EntityPathBase.
 */
package com.torlaren.domain.inventory.entity;

import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;

import java.time.LocalDateTime;

/**
 * QInventoryHistory is a Querydsl query type for InventoryHistory
 */
public class QInventoryHistory extends EntityPathBase<InventoryHistory> {

    private static final long serialVersionUID = -702553811L;

    public static final QInventoryHistory inventoryHistory = new QInventoryHistory("inventoryHistory");

    public final QBaseEntity _super = new QBaseEntity(this);

    /**
     * checkKey and itemKey are plain numeric paths rather than entity paths, so relating history
     * rows to checks or items needs explicit equality conditions on these keys instead of a join
     * through an association.
     */
    public final NumberPath<Long> checkKey = createNumber("checkKey", Long.class);

    //inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final NumberPath<Long> historyKey = createNumber("historyKey", Long.class);

    public final NumberPath<Long> itemKey = createNumber("itemKey", Long.class);

    /**
     * prevStatus and status are both InventoryCheckStatus paths, so one predicate can compare the
     * two values of a row.
     */
    public final EnumPath<InventoryCheckStatus> prevStatus = createEnum("prevStatus", InventoryCheckStatus.class);

    public final EnumPath<InventoryCheckStatus> status = createEnum("status", InventoryCheckStatus.class);

    //inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    /**
     * Creates a root path named by the given variable, the same way the static inventoryHistory
     * instance is built.
     */
    public QInventoryHistory(String variable) {
        super(InventoryHistory.class, PathMetadataFactory.forVariable(variable));
    }

    public QInventoryHistory(Path<? extends InventoryHistory> path) {
        super(path.getType(), path.getMetadata());
    }

    public QInventoryHistory(PathMetadata metadata) {
        super(InventoryHistory.class, metadata);
    }

}
