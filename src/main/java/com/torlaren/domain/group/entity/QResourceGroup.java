package com.torlaren.domain.group.entity;

import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.domain.group.enums.IngestCategory;
import com.torlaren.domain.group.enums.IngestStatus;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

import javax.annotation.processing.Generated;

/**
 * QResourceGroup is a Querydsl query type for ResourceGroup
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QResourceGroup extends EntityPathBase<ResourceGroup> {

    private static final long serialVersionUID = 1795249747L;

    public static final QResourceGroup resourceGroup = new QResourceGroup("resourceGroup");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    public final NumberPath<Long> createdBy = _super.createdBy;

    public final StringPath executeMode = createString("executeMode");

    public final StringPath groupName = createString("groupName");

    public final EnumPath<IngestCategory> ingestCategory = createEnum("ingestCategory", IngestCategory.class);

    public final EnumPath<IngestStatus> ingestStatus = createEnum("ingestStatus", IngestStatus.class);

    public final NumberPath<Long> resourceGroupKey = createNumber("resourceGroupKey", Long.class);

    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QResourceGroup(String variable) {
        super(ResourceGroup.class, PathMetadataFactory.forVariable(variable));
    }

    public QResourceGroup(Path<? extends ResourceGroup> path) {
        super(path.getType(), path.getMetadata());
    }

    public QResourceGroup(PathMetadata metadata) {
        super(ResourceGroup.class, metadata);
    }

}
