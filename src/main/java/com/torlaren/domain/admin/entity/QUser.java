/*
 * Typed Querydsl paths for User, used by the user list query. Scalar columns and enums map to
 * simple paths, and the audit columns come through _super. The many-to-one links institution and
 * role are nested path objects, and they exist only when the PathInits passed in allows them.
 * Every constructor ends in the last one, which creates those nested paths. The constructors that
 * take metadata first work out, through PathInits.getFor, which inits apply at that position in a
 * path chain.
 */
package com.torlaren.domain.admin.entity;

import com.torlaren.domain.common.model.QBaseEntity;
import com.torlaren.global.model.YesOrNo;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import java.time.LocalDateTime;

/**
 * QUser is a Querydsl query type for User
 */
public class QUser extends EntityPathBase<User> {

    private static final long serialVersionUID = 1398318434L;

    /**
     * Controls which nested paths are created for the default root. If institution or role were
     * left out, those fields would be null, and chains such as user.role.roleKey would throw
     * NullPointerException.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QUser user = new QUser("user");

    /**
     * Must precede the inherited fields below, which read it during initialisation.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath accessBrowser = createString("accessBrowser");

    public final StringPath accessIp = createString("accessIp");

    /**
     * Path on the stored column. It does not include the time-based expiry that
     * User.getAccountLockYn applies in memory.
     */
    public final EnumPath<YesOrNo> accountLockYn = createEnum("accountLockYn", YesOrNo.class);

    //inherited
    public final DateTimePath<LocalDateTime> createdAt = _super.createdAt;

    //inherited
    public final NumberPath<Long> createdBy = _super.createdBy;

    public final EnumPath<YesOrNo> deleteYn = createEnum("deleteYn", YesOrNo.class);

    public final StringPath email = createString("email");

    /**
     * Assigned only in the last constructor, and set to null when the inits do not include
     * "institution". That is why it has no initialiser here.
     */
    public final QInstitution institution;

    public final DateTimePath<LocalDateTime> lastLoginAt = createDateTime("lastLoginAt", LocalDateTime.class);

    public final DateTimePath<LocalDateTime> lockedAt = createDateTime("lockedAt", LocalDateTime.class);

    public final NumberPath<Integer> loginFailCount = createNumber("loginFailCount", Integer.class);

    public final StringPath loginId = createString("loginId");

    public final StringPath passwordHash = createString("passwordHash");

    public final DateTimePath<LocalDateTime> passwordRenewDate = createDateTime("passwordRenewDate", LocalDateTime.class);

    public final StringPath phoneNumber = createString("phoneNumber");

    /**
     * Like institution, this is built only when the inits include "role".
     */
    public final QRole role;

    //inherited
    public final DateTimePath<LocalDateTime> updatedAt = _super.updatedAt;

    //inherited
    public final NumberPath<Long> updatedBy = _super.updatedBy;

    public final NumberPath<Long> userKey = createNumber("userKey", Long.class);

    public final StringPath userName = createString("userName");

    public QUser(String variable) {
        this(User.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    /**
     * Copies the type and metadata of the given path. It derives the inits for that path's
     * position from INITS.
     */
    public QUser(Path<? extends User> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QUser(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QUser(PathMetadata metadata, PathInits inits) {
        this(User.class, metadata, inits);
    }

    /**
     * The type is passed through so subclasses of User can reuse these paths. forProperty makes
     * each child path a property under this one, giving paths such as user.institution.
     */
    public QUser(Class<? extends User> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.institution = inits.isInitialized("institution") ? new QInstitution(forProperty("institution")) : null;
        this.role = inits.isInitialized("role") ? new QRole(forProperty("role")) : null;
    }

}
