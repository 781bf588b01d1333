/*
 * Typed Querydsl paths for Role's key and name. QUser builds one of these for its role property,
 * so expressions such as user.role.roleKey end in these fields.
 */
package com.torlaren.domain.admin.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QRole is a Querydsl query type for Role
 */
public class QRole extends EntityPathBase<Role> {

    private static final long serialVersionUID = -1513370556L;

    /**
     * Default root, aliased "role".
     */
    public static final QRole role = new QRole("role");

    /**
     * Compared against Long.valueOf(roleKey) in the user list filter.
     */
    public final NumberPath<Long> roleKey = createNumber("roleKey", Long.class);

    public final StringPath roleName = createString("roleName");

    public QRole(String variable) {
        super(Role.class, PathMetadataFactory.forVariable(variable));
    }

    public QRole(Path<? extends Role> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRole(PathMetadata metadata) {
        super(Role.class, metadata);
    }

}
