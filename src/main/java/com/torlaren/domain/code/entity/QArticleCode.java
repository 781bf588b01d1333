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
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

import javax.annotation.processing.Generated;

/**
 * QArticleCode is a Querydsl query type for ArticleCode
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QArticleCode extends EntityPathBase<ArticleCode> {

    private static final long serialVersionUID = -1481462117L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QArticleCode articleCode1 = new QArticleCode("articleCode1");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Long> articleCode = createNumber("articleCode", Long.class);

    public final StringPath articleCodeName = createString("articleCodeName");

    public final QCategoryCode categoryCode;

    public final StringPath code = createString("code");

    // inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    // inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final EnumPath<YesOrNo> isActive = createEnum("isActive", YesOrNo.class);

    public final NumberPath<Long> sortOrder = createNumber("sortOrder", Long.class);

    // inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    // inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QArticleCode(String variable) {
        this(ArticleCode.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QArticleCode(Path<? extends ArticleCode> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QArticleCode(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QArticleCode(PathMetadata metadata, PathInits inits) {
        this(ArticleCode.class, metadata, inits);
    }

    public QArticleCode(Class<? extends ArticleCode> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.categoryCode = inits.isInitialized("categoryCode") ? new QCategoryCode(forProperty("categoryCode")) : null;
    }

}
