/*
 * Querydsl query type for DigitalObject. Each public field is a typed path named after an entity
 * property and is used to build type-safe predicates, and the static digitalObject instance is the
 * default alias. The institution and user association paths are set only in the five-argument
 * constructor, which the other constructors delegate to. Whether those paths are created depends
 * on the PathInits passed in, and with the default DIRECT2 both are created.
 */
package com.torlaren.domain.digital.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * com.torlaren.domain.digital.entity.QDigitalObject is a Querydsl query type for DigitalObject
 */
@SuppressWarnings("this-escape")
public class QDigitalObject extends EntityPathBase<DigitalObject> {

    /**
     * Fixed because EntityPathBase is Serializable.
     */
    private static final long serialVersionUID = 90777920L;

    /**
     * DIRECT2 creates association paths two levels down, so both the direct associations and the
     * user path's own associations exist.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root path whose variable name is "digitalObject"; queries that need two aliases
     * construct another instance.
     */
    public static final QDigitalObject digitalObject = new QDigitalObject("digitalObject");

    public final StringPath accessId = createString("accessId");

    public final StringPath description = createString("description");

    public final NumberPath<Long> digitalObjectKey = createNumber("digitalObjectKey", Long.class);

    public final StringPath fileExt = createString("fileExt");

    public final StringPath filePath = createString("filePath");

    public final NumberPath<Long> fileSize = createNumber("fileSize", Long.class);

    /**
     * Null when the inits exclude "institution"; navigating through it then throws
     * NullPointerException.
     */
    public final com.torlaren.domain.admin.entity.QInstitution institution;

    public final StringPath objectName = createString("objectName");

    public final StringPath objectUuidName = createString("objectUuidName");

    public final DateTimePath<java.time.LocalDateTime> regDate = createDateTime("regDate", java.time.LocalDateTime.class);

    public final StringPath shaHash = createString("shaHash");

    public final com.torlaren.domain.admin.entity.QUser user;

    public QDigitalObject(String variable) {
        this(DigitalObject.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QDigitalObject(Path<? extends DigitalObject> path) {
        // PathInits.getFor picks the inits from the path metadata and returns INITS for a root
        // variable.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QDigitalObject(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QDigitalObject(PathMetadata metadata, PathInits inits) {
        this(DigitalObject.class, metadata, inits);
    }

    /**
     * QInstitution is built without inits, while QUser receives inits.get("user") so its nested
     * paths follow the remaining depth.
     */
    public QDigitalObject(Class<? extends DigitalObject> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.institution = inits.isInitialized("institution") ? new com.torlaren.domain.admin.entity.QInstitution(forProperty("institution")) : null;
        this.user = inits.isInitialized("user") ? new com.torlaren.domain.admin.entity.QUser(forProperty("user"), inits.get("user")) : null;
    }

}
