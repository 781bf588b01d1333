/*
 * Querydsl path model for ItemListReadModel, with one path per mapped field, used to filter, sort
 * and page over the list read model. Every property is scalar, so no PathInits are needed and each
 * constructor only records the type and metadata.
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
 * com.torlaren.domain.item.entity.QItemListReadModel is a Querydsl query type for ItemListReadModel
 */
public class QItemListReadModel extends EntityPathBase<ItemListReadModel> {

    private static final long serialVersionUID = 2001735188L;

    /**
     * Default alias for the read model; a query that references the table twice needs a separately
     * named instance.
     */
    public static final QItemListReadModel itemListReadModel = new QItemListReadModel("itemListReadModel");

    public final StringPath acMethod = createString("acMethod");

    /**
     * The JSON columns appear as string paths, so Querydsl treats them as text, and conditions on
     * their inner fields cannot be written with these paths alone.
     */
    public final StringPath authorities = createString("authorities");

    public final StringPath categoryType = createString("categoryType");

    /**
     * The path is named after the Java property, not the item_condition column, and Hibernate
     * translates the name.
     */
    public final StringPath condition = createString("condition");

    public final StringPath copyrightType = createString("copyrightType");

    public final StringPath digitalObjects = createString("digitalObjects");

    public final StringPath document = createString("document");

    public final StringPath hierarchyId = createString("hierarchyId");

    public final NumberPath<Long> institutionId = createNumber("institutionId", Long.class);

    public final NumberPath<Long> itemId = createNumber("itemId", Long.class);

    public final StringPath material = createString("material");

    /**
     * Compared against PublicVisibility constants, which Hibernate binds as the stored constant
     * names.
     */
    public final EnumPath<com.torlaren.domain.item.enums.PublicVisibility> publicVisibility = createEnum("publicVisibility", com.torlaren.domain.item.enums.PublicVisibility.class);

    /**
     * publishedAt, regDate and updatedAt are date-time paths, so before, after and between
     * comparisons are available for period filters.
     */
    public final DateTimePath<java.time.LocalDateTime> publishedAt = createDateTime("publishedAt", java.time.LocalDateTime.class);

    public final DateTimePath<java.time.LocalDateTime> regDate = createDateTime("regDate", java.time.LocalDateTime.class);

    public final StringPath region = createString("region");

    public final StringPath searchKeyword = createString("searchKeyword");

    public final StringPath status = createString("status");

    public final DateTimePath<java.time.LocalDateTime> updatedAt = createDateTime("updatedAt", java.time.LocalDateTime.class);

    public QItemListReadModel(String variable) {
        super(ItemListReadModel.class, PathMetadataFactory.forVariable(variable));
    }

    public QItemListReadModel(Path<? extends ItemListReadModel> path) {
        super(path.getType(), path.getMetadata());
    }

    public QItemListReadModel(PathMetadata metadata) {
        super(ItemListReadModel.class, metadata);
    }

}
