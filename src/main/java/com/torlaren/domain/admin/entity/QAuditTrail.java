/*
 * Describes each AuditTrail property as a typed Querydsl path, so queries can filter and sort on
 * those properties with checked value types. Each field builds its path from a property name under
 * this object's root, and that name must match the entity property. The static auditTrail instance
 * is the root most queries use. The three constructors start a root from a new variable name, copy
 * an existing path, or take raw path metadata.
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
 * QAuditTrail is a Querydsl query type for AuditTrail
 */
public class QAuditTrail extends EntityPathBase<AuditTrail> {

    private static final long serialVersionUID = -1935640447L;

    /**
     * Default root whose alias is "auditTrail". A query that uses this entity twice, such as a
     * self join, needs a second instance with a different variable name.
     */
    public static final QAuditTrail auditTrail = new QAuditTrail("auditTrail");

    public final StringPath accessIp = createString("accessIp");

    public final StringPath actionType = createString("actionType");

    public final StringPath actorInstName = createString("actorInstName");

    public final StringPath actorName = createString("actorName");

    public final StringPath actorRoleName = createString("actorRoleName");

    public final StringPath actorUserKey = createString("actorUserKey");

    public final DateTimePath<LocalDateTime> createdAt = createDateTime("createdAt", LocalDateTime.class);

    /**
     * Typed as Long, so comparisons on sourceKey take Long arguments rather than int.
     */
    public final NumberPath<Long> sourceKey = createNumber("sourceKey", Long.class);

    public final StringPath targetName = createString("targetName");

    public final StringPath targetType = createString("targetType");

    public final StringPath trailType = createString("trailType");

    /**
     * The variable becomes the alias for this root in the rendered JPQL.
     */
    public QAuditTrail(String variable) {
        super(AuditTrail.class, PathMetadataFactory.forVariable(variable));
    }

    public QAuditTrail(Path<? extends AuditTrail> path) {
        super(path.getType(), path.getMetadata());
    }

    public QAuditTrail(PathMetadata metadata) {
        super(AuditTrail.class, metadata);
    }

}
