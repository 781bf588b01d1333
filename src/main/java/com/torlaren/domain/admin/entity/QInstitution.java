/*
 * Gives typed Querydsl paths for Institution's own columns and for the audit columns it inherits.
 * Those audit columns are reached through _super, a QBaseEntity built on this path. The inherited
 * fields point at _super's path objects instead of creating new ones. QUser builds one of these
 * for its institution property, which is how user.institution.instKey resolves in user queries.
 */
package com.torlaren.domain.admin.entity;

import com.torlaren.domain.common.model.QBaseEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

/**
 * QInstitution is a Querydsl query type for Institution
 */
public class QInstitution extends EntityPathBase<Institution> {

    private static final long serialVersionUID = -1040186436L;

    public static final QInstitution institution = new QInstitution("institution");

    /**
     * Must stay above the inherited fields, because their initialisers read _super and Java runs
     * field initialisers in declaration order.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    //inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final StringPath instCode = createString("instCode");

    /**
     * Used as user.institution.instKey by UserRepositoryCustomImpl, both for the instKey filter
     * and for the scope predicate.
     */
    public final NumberPath<Long> instKey = createNumber("instKey", Long.class);

    public final StringPath instName = createString("instName");

    public final StringPath regionKey = createString("regionKey");

    public final StringPath regionName = createString("regionName");

    //inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public QInstitution(String variable) {
        super(Institution.class, PathMetadataFactory.forVariable(variable));
    }

    public QInstitution(Path<? extends Institution> path) {
        super(path.getType(), path.getMetadata());
    }

    public QInstitution(PathMetadata metadata) {
        super(Institution.class, metadata);
    }

}
