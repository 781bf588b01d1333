package com.torlaren.domain.copyright.entity;

import com.torlaren.domain.code.entity.QArticleCode;
import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.global.model.YesOrNo;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DatePath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.annotation.processing.Generated;

/**
 * QCopyright is a Querydsl query type for Copyright
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCopyright extends EntityPathBase<Copyright> {

    private static final long serialVersionUID = 66657473L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCopyright copyright = new QCopyright("copyright");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DatePath<LocalDate> agreementDate = createDate("agreementDate", LocalDate.class);

    public final NumberPath<Long> copyrightKey = createNumber("copyrightKey", Long.class);

    public final StringPath copyrightName = createString("copyrightName");

    //inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final EnumPath<YesOrNo> isActive = createEnum("isActive", YesOrNo.class);

    public final EnumPath<YesOrNo> isNoDate = createEnum("isNoDate", YesOrNo.class);

    public final QArticleCode relationshipToAuthor;

    public final StringPath remark = createString("remark");

    public final QArticleCode rightsAcType;

    public final DatePath<LocalDate> rightsDateEnd = createDate("rightsDateEnd", LocalDate.class);

    public final DatePath<LocalDate> rightsDateStart = createDate("rightsDateStart", LocalDate.class);

    public final StringPath specialCondition = createString("specialCondition");

    //inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QCopyright(String variable) {
        this(Copyright.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCopyright(Path<? extends Copyright> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCopyright(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCopyright(PathMetadata metadata, PathInits inits) {
        this(Copyright.class, metadata, inits);
    }

    public QCopyright(Class<? extends Copyright> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.relationshipToAuthor = inits.isInitialized("relationshipToAuthor") ? new QArticleCode(forProperty("relationshipToAuthor"), inits.get("relationshipToAuthor")) : null;
        this.rightsAcType = inits.isInitialized("rightsAcType") ? new QArticleCode(forProperty("rightsAcType"), inits.get("rightsAcType")) : null;
    }

}
