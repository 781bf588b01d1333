/*
 * Querydsl path model for ItemVersion, covering its scalar properties and six association paths:
 * box, hierarchy, institution, item and two users. Every public constructor forwards to the last
 * one, which takes a PathInits and decides which association paths to build. With the default
 * INITS, the static itemVersion alias gets all six associations plus their own associations, and
 * nothing deeper. Other path models, such as QItemDigitalObject, build instances of this class for
 * their itemVersion path and pass down their remaining depth.
 */
package com.torlaren.domain.item.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * com.torlaren.domain.item.entity.QItemVersion is a Querydsl query type for ItemVersion
 */
public class QItemVersion extends EntityPathBase<ItemVersion> {

    private static final long serialVersionUID = 327499255L;

    /**
     * Under DIRECT2, for example, itemVersion.item and its direct associations are built, while
     * any association reached through those is null.
     */
    private static final com.querydsl.core.types.dsl.PathInits INITS = com.querydsl.core.types.dsl.PathInits.DIRECT2;

    public static final QItemVersion itemVersion = new QItemVersion("itemVersion");

    public final NumberPath<Long> acMethodCodeKey = createNumber("acMethodCodeKey", Long.class);

    public final StringPath actionInfo = createString("actionInfo");

    public final StringPath altName = createString("altName");

    /**
     * approvalStatus and publicVisibility are enum paths, compared against their enum constants
     * rather than strings.
     */
    public final EnumPath<com.torlaren.domain.item.enums.ApprovalStatus> approvalStatus = createEnum("approvalStatus", com.torlaren.domain.item.enums.ApprovalStatus.class);

    public final StringPath authorityData = createString("authorityData");

    /**
     * Association fields are final yet may be null, depending on the PathInits the constructor
     * received.
     */
    public final com.torlaren.domain.box.entity.QBox box;

    public final StringPath categoryType = createString("categoryType");

    public final NumberPath<Long> conditionCodeKey = createNumber("conditionCodeKey", Long.class);

    public final StringPath copyrightType = createString("copyrightType");

    public final DateTimePath<java.time.LocalDateTime> createdAt = createDateTime("createdAt", java.time.LocalDateTime.class);

    public final StringPath createDate = createString("createDate");

    public final StringPath creator = createString("creator");

    public final StringPath description = createString("description");

    /**
     * groupKey is only a number path, so grouping versions means comparing this value rather than
     * navigating an association.
     */
    public final NumberPath<Long> groupKey = createNumber("groupKey", Long.class);

    public final com.torlaren.domain.hierarchy.entity.QHierarchy hierarchy;

    public final StringPath historicalValue = createString("historicalValue");

    public final com.torlaren.domain.admin.entity.QInstitution institution;

    public final StringPath institutionId = createString("institutionId");

    public final EnumPath<com.torlaren.global.model.YesOrNo> isActive = createEnum("isActive", com.torlaren.global.model.YesOrNo.class);

    public final QItem item;

    public final StringPath itemIndex = createString("itemIndex");

    public final StringPath itemName = createString("itemName");

    public final NumberPath<Long> itemVersionKey = createNumber("itemVersionKey", Long.class);

    public final StringPath language = createString("language");

    public final NumberPath<Long> materialCodeKey = createNumber("materialCodeKey", Long.class);

    public final StringPath nSystemId = createString("nSystemId");

    public final StringPath ownershipType = createString("ownershipType");

    public final StringPath protectionLevel = createString("protectionLevel");

    public final EnumPath<com.torlaren.domain.item.enums.PublicVisibility> publicVisibility = createEnum("publicVisibility", com.torlaren.domain.item.enums.PublicVisibility.class);

    public final DateTimePath<java.time.LocalDateTime> publishedAt = createDateTime("publishedAt", java.time.LocalDateTime.class);

    public final NumberPath<Integer> quantity = createNumber("quantity", Integer.class);

    public final NumberPath<Long> regionCodeKey = createNumber("regionCodeKey", Long.class);

    public final StringPath rejectNote = createString("rejectNote");

    public final DateTimePath<java.time.LocalDateTime> reviewedAt = createDateTime("reviewedAt", java.time.LocalDateTime.class);

    /**
     * reviewer and submitter share the QUser type, so a query that joins both must give each join
     * its own QUser alias.
     */
    public final com.torlaren.domain.admin.entity.QUser reviewer;

    public final StringPath size = createString("size");

    public final com.torlaren.domain.admin.entity.QUser submitter;

    public final EnumPath<com.torlaren.global.model.YesOrNo> unescoListed = createEnum("unescoListed", com.torlaren.global.model.YesOrNo.class);

    public final DateTimePath<java.time.LocalDateTime> updatedAt = createDateTime("updatedAt", java.time.LocalDateTime.class);

    public final StringPath usageStatus = createString("usageStatus");

    /**
     * versionNo is an Integer path, so ordering by it sorts numerically.
     */
    public final NumberPath<Integer> versionNo = createNumber("versionNo", Integer.class);

    public QItemVersion(String variable) {
        this(ItemVersion.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QItemVersion(Path<? extends ItemVersion> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    /**
     * For a root path getFor returns INITS; for a nested one it returns the default, which leaves
     * every association null.
     */
    public QItemVersion(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QItemVersion(PathMetadata metadata, PathInits inits) {
        this(ItemVersion.class, metadata, inits);
    }

    /**
     * Each association is created only if the inits mark it as initialized, and it receives the
     * nested inits for that property, so the depth limit shrinks by one per level.
     */
    public QItemVersion(Class<? extends ItemVersion> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.box = inits.isInitialized("box") ? new com.torlaren.domain.box.entity.QBox(forProperty("box"), inits.get("box")) : null;
        this.hierarchy = inits.isInitialized("hierarchy") ? new com.torlaren.domain.hierarchy.entity.QHierarchy(forProperty("hierarchy"), inits.get("hierarchy")) : null;
        // institution is the only association built without inits.get, so no depth setting from
        // this path reaches it.
        this.institution = inits.isInitialized("institution") ? new com.torlaren.domain.admin.entity.QInstitution(forProperty("institution")) : null;
        // With INITS as DIRECT2, inits.get("item") carries one more level, so the associations of
        // itemVersion.item exist but their own associations do not.
        this.item = inits.isInitialized("item") ? new QItem(forProperty("item"), inits.get("item")) : null;
        this.reviewer = inits.isInitialized("reviewer") ? new com.torlaren.domain.admin.entity.QUser(forProperty("reviewer"), inits.get("reviewer")) : null;
        this.submitter = inits.isInitialized("submitter") ? new com.torlaren.domain.admin.entity.QUser(forProperty("submitter"), inits.get("submitter")) : null;
    }

}
