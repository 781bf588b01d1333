package com.torlaren.domain.group.entity;

import com.torlaren.domain.common.model.QBaseEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

import javax.annotation.processing.Generated;

/**
 * QResourceGroupFailure is a Querydsl query type for ResourceGroupFailure
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QResourceGroupFailure extends EntityPathBase<ResourceGroupFailure> {

    private static final long serialVersionUID = -681033801L;

    public static final QResourceGroupFailure resourceGroupFailure = new QResourceGroupFailure("resourceGroupFailure");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Integer> attemptNo = createNumber("attemptNo", Integer.class);

    public final StringPath authorityPerson = createString("authorityPerson");

    public final StringPath authorityRegion = createString("authorityRegion");

    public final StringPath copyrightType = createString("copyrightType");

    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    public final NumberPath<Long> createdBy = _super.createdBy;

    public final StringPath failReason = createString("failReason");

    public final NumberPath<Long> failureKey = createNumber("failureKey", Long.class);

    public final StringPath institutionId = createString("institutionId");

    public final StringPath itemName = createString("itemName");

    public final NumberPath<Long> itemVersionKey = createNumber("itemVersionKey", Long.class);

    public final StringPath objectNames = createString("objectNames");

    public final DateTimePath<LocalDateTime> resolvedAt = createDateTime("resolvedAt", LocalDateTime.class);

    public final NumberPath<Long> resourceGroupKey = createNumber("resourceGroupKey", Long.class);

    public final NumberPath<Long> rootFailureKey = createNumber("rootFailureKey", Long.class);

    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public final StringPath zipName = createString("zipName");

    public QResourceGroupFailure(String variable) {
        super(ResourceGroupFailure.class, PathMetadataFactory.forVariable(variable));
    }

    public QResourceGroupFailure(Path<? extends ResourceGroupFailure> path) {
        super(path.getType(), path.getMetadata());
    }

    public QResourceGroupFailure(PathMetadata metadata) {
        super(ResourceGroupFailure.class, metadata);
    }

}
