/*
 * Querydsl query type for DigitalObjectDownloadLog, giving typed paths for the timestamp, key,
 * object id, IP and user. The static digitalObjectDownloadLog instance is the default alias. The
 * user path is the only association and is created in the five-argument constructor when the inits
 * include it. Because fileId is a plain number path, joining to QDigitalObject needs an explicit
 * condition that compares fileId with digitalObjectKey.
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
 * com.torlaren.domain.digital.entity.QDigitalObjectDownloadLog is a Querydsl query type for DigitalObjectDownloadLog
 */
@SuppressWarnings("this-escape")
public class QDigitalObjectDownloadLog extends EntityPathBase<DigitalObjectDownloadLog> {

    /**
     * Fixed because EntityPathBase is Serializable.
     */
    private static final long serialVersionUID = 706047036L;

    /**
     * DIRECT2 creates the user path and one further level inside it.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Shared root path with variable name "digitalObjectDownloadLog".
     */
    public static final QDigitalObjectDownloadLog digitalObjectDownloadLog = new QDigitalObjectDownloadLog("digitalObjectDownloadLog");

    public final DateTimePath<java.time.LocalDateTime> downloadedAt = createDateTime("downloadedAt", java.time.LocalDateTime.class);

    public final NumberPath<Long> downloadKey = createNumber("downloadKey", Long.class);

    /**
     * Number path only, with no navigation to the object's properties.
     */
    public final NumberPath<Long> fileId = createNumber("fileId", Long.class);

    public final StringPath ipAddress = createString("ipAddress");

    public final com.torlaren.domain.admin.entity.QUser user;

    public QDigitalObjectDownloadLog(String variable) {
        this(DigitalObjectDownloadLog.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QDigitalObjectDownloadLog(Path<? extends DigitalObjectDownloadLog> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QDigitalObjectDownloadLog(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QDigitalObjectDownloadLog(PathMetadata metadata, PathInits inits) {
        this(DigitalObjectDownloadLog.class, metadata, inits);
    }

    /**
     * The other constructors delegate here, and this is the only place the user field is assigned.
     */
    public QDigitalObjectDownloadLog(Class<? extends DigitalObjectDownloadLog> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Null when the inits exclude "user"; otherwise QUser gets the nested inits so its own
        // paths follow the remaining depth.
        this.user = inits.isInitialized("user") ? new com.torlaren.domain.admin.entity.QUser(forProperty("user"), inits.get("user")) : null;
    }

}
