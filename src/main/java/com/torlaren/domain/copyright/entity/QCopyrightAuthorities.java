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
 * QCopyrightAuthorities is a Querydsl query type for CopyrightAuthorities
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCopyrightAuthorities extends EntityPathBase<CopyrightAuthorities> {

    private static final long serialVersionUID = -1075590240L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCopyrightAuthorities copyrightAuthorities = new QCopyrightAuthorities("copyrightAuthorities");

    public final QAuthority authorities;

    public final QCopyright copyright;

    public final NumberPath<Long> copyrightAuthoritiesKey = createNumber("copyrightAuthoritiesKey", Long.class);

    public QCopyrightAuthorities(String variable) {
        this(CopyrightAuthorities.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCopyrightAuthorities(Path<? extends CopyrightAuthorities> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCopyrightAuthorities(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCopyrightAuthorities(PathMetadata metadata, PathInits inits) {
        this(CopyrightAuthorities.class, metadata, inits);
    }

    public QCopyrightAuthorities(Class<? extends CopyrightAuthorities> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.authorities = inits.isInitialized("authorities") ? new QAuthority(forProperty("authorities"), inits.get("authorities")) : null;
        this.copyright = inits.isInitialized("copyright") ? new QCopyright(forProperty("copyright"), inits.get("copyright")) : null;
    }

}
