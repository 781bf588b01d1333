package com.torlaren.domain.authority.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

import javax.annotation.processing.Generated;

/**
 * QItemAuthority is a Querydsl query type for ItemAuthority
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QItemAuthority extends EntityPathBase<ItemAuthority> {

    private static final long serialVersionUID = -1534673042L;

    private static final com.querydsl.core.types.dsl.PathInits INITS = com.querydsl.core.types.dsl.PathInits.DIRECT2;

    public static final QItemAuthority itemAuthority = new QItemAuthority("itemAuthority");

    public final QAuthority authority;

    public final NumberPath<Long> itemAuthorityKey = createNumber("itemAuthorityKey", Long.class);

    public final com.torlaren.domain.item.entity.QItemVersion itemVersion;

    public QItemAuthority(String variable) {
        this(ItemAuthority.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QItemAuthority(Path<? extends ItemAuthority> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QItemAuthority(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QItemAuthority(PathMetadata metadata, PathInits inits) {
        this(ItemAuthority.class, metadata, inits);
    }

    public QItemAuthority(Class<? extends ItemAuthority> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.authority = inits.isInitialized("authority") ? new QAuthority(forProperty("authority"), inits.get("authority")) : null;
        this.itemVersion = inits.isInitialized("itemVersion") ? new com.torlaren.domain.item.entity.QItemVersion(forProperty("itemVersion"), inits.get("itemVersion")) : null;
    }

}
