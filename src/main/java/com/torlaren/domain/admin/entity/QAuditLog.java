/*
 * Querydsl query type for AuditLog: each field is a typed path named after an AuditLog property,
 * so paths resolve by name and must stay in step with the entity. The static auditLog instance is
 * the usual root for queries. The constructors build a root under a new variable name, wrap an
 * existing path, or take prepared metadata.
 */
package com.torlaren.domain.admin.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

/**
 * QAuditLog is a Querydsl query type for AuditLog
 */
public class QAuditLog extends EntityPathBase<AuditLog> {

    private static final long serialVersionUID = -164467273L;

    /**
     * "auditLog" is the alias this root uses in the query.
     */
    public static final QAuditLog auditLog = new QAuditLog("auditLog");

    public final StringPath accessIp = createString("accessIp");

    public final StringPath actionType = createString("actionType");

    public final StringPath actorInstName = createString("actorInstName");

    public final StringPath actorName = createString("actorName");

    public final StringPath actorRoleName = createString("actorRoleName");

    public final StringPath actorUserKey = createString("actorUserKey");

    /**
     * Numeric paths allow comparisons such as auditLogKey.gt(100L).
     */
    public final NumberPath<Long> auditLogKey = createNumber("auditLogKey", Long.class);

    /**
     * Date-time paths allow range filters, e.g. createdAt.between(from, to).
     */
    public final DateTimePath<LocalDateTime> createdAt = createDateTime("createdAt", LocalDateTime.class);

    public final StringPath targetKey = createString("targetKey");

    public final StringPath targetType = createString("targetType");

    /**
     * A second alias such as new QAuditLog("a2") lets one query refer to two audit_log rows at
     * once.
     */
    public QAuditLog(String variable) {
        super(AuditLog.class, PathMetadataFactory.forVariable(variable));
    }

    public QAuditLog(Path<? extends AuditLog> path) {
        super(path.getType(), path.getMetadata());
    }

    public QAuditLog(PathMetadata metadata) {
        super(AuditLog.class, metadata);
    }

}
