package com.torlaren.domain.authority.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import javax.annotation.processing.Generated;

/**
 * QAuthority is a Querydsl query type for Authority
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QAuthority extends EntityPathBase<Authority> {

    private static final long serialVersionUID = 1094386753L;

    private static final com.querydsl.core.types.dsl.PathInits INITS = com.querydsl.core.types.dsl.PathInits.DIRECT2;

    public static final QAuthority authority = new QAuthority("authority");

    public final com.torlaren.domain.common.model.QBaseEntity _super = new com.torlaren.domain.common.model.QBaseEntity(this);

    public final NumberPath<Long> authoritiesKey = createNumber("authoritiesKey", Long.class);

    public final StringPath authoritiesName = createString("authoritiesName");

    public final EnumPath<com.torlaren.domain.authority.entity.enums.AuthoritiesNature> authoritiesNature = createEnum("authoritiesNature", com.torlaren.domain.authority.entity.enums.AuthoritiesNature.class);

    public final com.torlaren.domain.code.entity.QCategoryCode authoritiesType;

    //inherited
    public final DateTimePath<java.time.LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final StringPath description = createString("description");

    //inherited
    public final DateTimePath<java.time.LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QAuthority(String variable) {
        this(Authority.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QAuthority(Path<? extends Authority> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QAuthority(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QAuthority(PathMetadata metadata, PathInits inits) {
        this(Authority.class, metadata, inits);
    }

    public QAuthority(Class<? extends Authority> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.authoritiesType = inits.isInitialized("authoritiesType") ? new com.torlaren.domain.code.entity.QCategoryCode(forProperty("authoritiesType")) : null;
    }

}
