package com.torlaren.domain.copyright.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

import javax.annotation.processing.Generated;

/**
 * QCopyrightReadModel is a Querydsl query type for CopyrightReadModel
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCopyrightReadModel extends EntityPathBase<CopyrightReadModel> {

    private static final long serialVersionUID = -872871054L;

    public static final QCopyrightReadModel copyrightReadModel = new QCopyrightReadModel("copyrightReadModel");

    public final DateTimePath<LocalDateTime> aggrementDate = createDateTime("aggrementDate", LocalDateTime.class);

    public final StringPath authorities = createString("authorities");

    public final NumberPath<Long> copyrightKey = createNumber("copyrightKey", Long.class);

    public final StringPath copyrightName = createString("copyrightName");

    public final DateTimePath<LocalDateTime> createdAt = createDateTime("createdAt", LocalDateTime.class);

    public final NumberPath<Long> createdBy = createNumber("createdBy", Long.class);

    public final BooleanPath isActive = createBoolean("isActive");

    public final BooleanPath isNoDate = createBoolean("isNoDate");

    public final StringPath relationshipToAuthor = createString("relationshipToAuthor");

    public final StringPath relationshipToAuthorName = createString("relationshipToAuthorName");

    public final StringPath remark = createString("remark");

    public final StringPath rightsAcType = createString("rightsAcType");

    public final StringPath rightsAcTypeName = createString("rightsAcTypeName");

    public final DateTimePath<LocalDateTime> rightsDateEnd = createDateTime("rightsDateEnd", LocalDateTime.class);

    public final DateTimePath<LocalDateTime> rightsDateStart = createDateTime("rightsDateStart", LocalDateTime.class);

    public final StringPath rightsTypes = createString("rightsTypes");

    public final StringPath specialConditions = createString("specialConditions");

    public QCopyrightReadModel(String variable) {
        super(CopyrightReadModel.class, PathMetadataFactory.forVariable(variable));
    }

    public QCopyrightReadModel(Path<? extends CopyrightReadModel> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCopyrightReadModel(PathMetadata metadata) {
        super(CopyrightReadModel.class, metadata);
    }

}
