package com.torlaren.domain.copyright.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

import javax.annotation.processing.Generated;

/**
 * QCopyrightRightsType is a Querydsl query type for CopyrightRightsType
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCopyrightRightsType extends EntityPathBase<CopyrightRightsType> {

    private static final long serialVersionUID = -1982300846L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCopyrightRightsType copyrightRightsType = new QCopyrightRightsType("copyrightRightsType");

    public final QCopyright copyright;

    public final NumberPath<Long> copyrightRightsTypeKey = createNumber("copyrightRightsTypeKey", Long.class);

    public final EnumPath<RightsType> rightsType = createEnum("rightsType", RightsType.class);

    public QCopyrightRightsType(String variable) {
        this(CopyrightRightsType.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCopyrightRightsType(Path<? extends CopyrightRightsType> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCopyrightRightsType(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCopyrightRightsType(PathMetadata metadata, PathInits inits) {
        this(CopyrightRightsType.class, metadata, inits);
    }

    public QCopyrightRightsType(Class<? extends CopyrightRightsType> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.copyright = inits.isInitialized("copyright") ? new QCopyright(forProperty("copyright"), inits.get("copyright")) : null;
    }

}
