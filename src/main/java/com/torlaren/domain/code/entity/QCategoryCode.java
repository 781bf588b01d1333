package com.torlaren.domain.code.entity;

import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.global.model.YesOrNo;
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
 * QCategoryCode is a Querydsl query type for CategoryCode
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCategoryCode extends EntityPathBase<CategoryCode> {

    private static final long serialVersionUID = -2129635213L;

    public static final QCategoryCode categoryCode1 = new QCategoryCode("categoryCode1");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Long> categoryCode = createNumber("categoryCode", Long.class);

    public final StringPath categoryCodeName = createString("categoryCodeName");

    public final StringPath code = createString("code");

    // inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    // inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final EnumPath<GroupCode> groupCodeName = createEnum("groupCodeName", GroupCode.class);

    public final EnumPath<YesOrNo> isActive = createEnum("isActive", YesOrNo.class);

    public final NumberPath<Long> sortOrder = createNumber("sortOrder", Long.class);

    // inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    // inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QCategoryCode(String variable) {
        super(CategoryCode.class, PathMetadataFactory.forVariable(variable));
    }

    public QCategoryCode(Path<? extends CategoryCode> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCategoryCode(PathMetadata metadata) {
        super(CategoryCode.class, metadata);
    }

}
