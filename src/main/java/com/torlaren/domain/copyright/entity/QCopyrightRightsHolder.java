package com.torlaren.domain.copyright.entity;

import com.torlaren.domain.authority.entity.QAuthority;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

import javax.annotation.processing.Generated;

/**
 * QCopyrightRightsHolder is a Querydsl query type for CopyrightRightsHolder
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCopyrightRightsHolder extends EntityPathBase<CopyrightRightsHolder> {

    private static final long serialVersionUID = 1621464516L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCopyrightRightsHolder copyrightRightsHolder = new QCopyrightRightsHolder("copyrightRightsHolder");

    public final QAuthority authorities;

    public final QCopyright copyright;

    public final NumberPath<Long> copyrightRightsHolderKey = createNumber("copyrightRightsHolderKey", Long.class);

    public QCopyrightRightsHolder(String variable) {
        this(CopyrightRightsHolder.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCopyrightRightsHolder(Path<? extends CopyrightRightsHolder> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCopyrightRightsHolder(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCopyrightRightsHolder(PathMetadata metadata, PathInits inits) {
        this(CopyrightRightsHolder.class, metadata, inits);
    }

    public QCopyrightRightsHolder(Class<? extends CopyrightRightsHolder> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.authorities = inits.isInitialized("authorities") ? new QAuthority(forProperty("authorities"), inits.get("authorities")) : null;
        this.copyright = inits.isInitialized("copyright") ? new QCopyright(forProperty("copyright"), inits.get("copyright")) : null;
    }

}
