/*
 * Querydsl path model for ItemDraft, exposing each persistent property of a draft as a typed path
 * for building where, order and select clauses. It has no association paths: boxes, hierarchies,
 * institutions, code values and a source item version appear only as numeric keys. The
 * constructors therefore need no PathInits and build every path eagerly.
 */
package com.torlaren.domain.item.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * com.torlaren.domain.item.entity.QItemDraft is a Querydsl query type for ItemDraft
 */
public class QItemDraft extends EntityPathBase<ItemDraft> {

    private static final long serialVersionUID = -1177921920L;

    /**
     * Default alias used when a query refers to itemDraft; a second reference to drafts in the
     * same query, such as a self-join, needs a new QItemDraft with another variable name.
     */
    public static final QItemDraft itemDraft = new QItemDraft("itemDraft");

    /**
     * Code references are plain number paths, so a query that needs the referenced record must
     * join that entity explicitly, with an on-condition comparing this key.
     */
    public final NumberPath<Long> acMethodCodeKey = createNumber("acMethodCodeKey", Long.class);

    public final StringPath altName = createString("altName");

    public final StringPath authorityData = createString("authorityData");

    public final NumberPath<Long> boxKey = createNumber("boxKey", Long.class);

    public final StringPath categoryType = createString("categoryType");

    public final NumberPath<Long> conditionCodeKey = createNumber("conditionCodeKey", Long.class);

    public final StringPath copyrightType = createString("copyrightType");

    public final DateTimePath<java.time.LocalDateTime> createdAt = createDateTime("createdAt", java.time.LocalDateTime.class);

    /**
     * createDate is a string path while createdAt is a date-time path, so range filters work on
     * createdAt directly, whereas createDate supports only string comparison.
     */
    public final StringPath createDate = createString("createDate");

    public final NumberPath<Long> createdBy = createNumber("createdBy", Long.class);

    public final StringPath creator = createString("creator");

    public final StringPath description = createString("description");

    /**
     * authorityData and digitalObjectData are plain string paths, so queries can treat their
     * content only as text.
     */
    public final StringPath digitalObjectData = createString("digitalObjectData");

    public final NumberPath<Long> draftKey = createNumber("draftKey", Long.class);

    public final StringPath draftStep = createString("draftStep");

    public final NumberPath<Long> hierarchyKey = createNumber("hierarchyKey", Long.class);

    public final StringPath historicalValue = createString("historicalValue");

    public final StringPath institutionId = createString("institutionId");

    public final NumberPath<Long> instKey = createNumber("instKey", Long.class);

    public final StringPath itemIndex = createString("itemIndex");

    public final StringPath itemName = createString("itemName");

    public final StringPath language = createString("language");

    public final NumberPath<Long> materialCodeKey = createNumber("materialCodeKey", Long.class);

    public final StringPath nSystemId = createString("nSystemId");

    public final StringPath ownershipType = createString("ownershipType");

    public final StringPath protectionLevel = createString("protectionLevel");

    /**
     * Unlike in ItemVersion, visibility is a string path here, so it is compared with strings
     * rather than PublicVisibility constants.
     */
    public final StringPath publicVisibility = createString("publicVisibility");

    public final NumberPath<Integer> quantity = createNumber("quantity", Integer.class);

    public final NumberPath<Long> regionCodeKey = createNumber("regionCodeKey", Long.class);

    public final StringPath size = createString("size");

    public final NumberPath<Long> sourceItemVersionKey = createNumber("sourceItemVersionKey", Long.class);

    public final EnumPath<com.torlaren.global.model.YesOrNo> unescoListed = createEnum("unescoListed", com.torlaren.global.model.YesOrNo.class);

    public final DateTimePath<java.time.LocalDateTime> updatedAt = createDateTime("updatedAt", java.time.LocalDateTime.class);

    public final StringPath usageStatus = createString("usageStatus");

    public QItemDraft(String variable) {
        super(ItemDraft.class, PathMetadataFactory.forVariable(variable));
    }

    public QItemDraft(Path<? extends ItemDraft> path) {
        super(path.getType(), path.getMetadata());
    }

    public QItemDraft(PathMetadata metadata) {
        super(ItemDraft.class, metadata);
    }

}
