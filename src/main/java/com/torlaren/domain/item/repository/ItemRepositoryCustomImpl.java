/*
 * Reads and writes item versions for the item list, the approval queue, editing, publishing,
 * counting and deletion, using QueryDSL on the shared itemVersion path plus JPQL and native SQL
 * through the EntityManager. An item moves through versions: submit creates version 1 as INREVIEW,
 * submitEdit either rewrites the INREVIEW version or adds versionNo+1, and approve or reject
 * decides it. approve, activate and publishScheduled switch which version carries isActive=Y and
 * write the item's row into item_list_read_model through upsertReadModel. List views and counts
 * treat the version with the highest versionNo of each item as its current one. Paths that create,
 * edit, publish or delete versions then call syncItemChain so record, series and collection
 * itemExtent values follow the new counts.
 */
package com.torlaren.domain.item.repository;

import com.torlaren.domain.admin.entity.Institution;
import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.authority.entity.QItemAuthority;
import com.torlaren.domain.box.entity.Box;
import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.code.repository.ArticleCodeRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.domain.group.entity.QResourceGroup;
import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.QHierarchy;
import com.torlaren.domain.inventory.entity.QInventoryCheckItem;
import com.torlaren.domain.item.entity.Item;
import com.torlaren.domain.item.entity.ItemDigitalObject;
import com.torlaren.domain.item.entity.ItemVersion;
import com.torlaren.domain.item.entity.QItem;
import com.torlaren.domain.item.entity.QItemDigitalObject;
import com.torlaren.domain.item.entity.QItemListReadModel;
import com.torlaren.domain.item.entity.QItemVersion;
import com.torlaren.domain.item.enums.ApprovalStatus;
import com.torlaren.domain.item.enums.PublicVisibility;
import com.torlaren.domain.item.model.request.ItemApprovalSearchCondition;
import com.torlaren.domain.item.model.request.ItemApproveRequest;
import com.torlaren.domain.item.model.request.ItemEditSubmitRequest;
import com.torlaren.domain.item.model.request.ItemRejectRequest;
import com.torlaren.domain.item.model.request.ItemSearchCondition;
import com.torlaren.domain.item.model.request.ItemSubmitRequest;
import com.torlaren.domain.item.model.response.ItemApprovalDetailResponse;
import com.torlaren.domain.item.model.response.ItemDetailResponse;
import com.torlaren.domain.item.model.response.ItemDigitalObjectResponse;
import com.torlaren.domain.item.model.response.ItemListResponse;
import com.torlaren.domain.item.model.response.ItemPendingResponse;
import com.torlaren.domain.item.model.response.ItemVersionHistoryResponse;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.jpa.JPAExpressions;
import com.querydsl.jpa.impl.JPAQueryFactory;

import jakarta.persistence.EntityManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.util.StringUtils;

/**
 * All queries share the static itemVersion path and the injected query factory and entity manager,
 * so every method works inside the caller's persistence context and sees its pending changes.
 */
@Slf4j
@RequiredArgsConstructor
/**
 * 원본 아이템 기본 조회와 결재/게시 관리 조건으로 item_version, item 최신 행을 조회한다.
 */
public class ItemRepositoryCustomImpl implements ItemRepositoryCustom {

    /**
     * Builds the QueryDSL select, update and delete statements; its queries run against the same
     * persistence context as entityManager.
     */
    private final JPAQueryFactory queryFactory;
    /**
     * Used for find/getReference, JPQL strings, bulk deletes and the native read-model upsert.
     */
    private final EntityManager entityManager;
    /**
     * Parses digitalObjectData and authority_data JSON and serializes the read-model document and
     * digital_objects columns.
     */
    private final ObjectMapper objectMapper;
    /**
     * Turns code keys into display names in resolveCodeName, one lookup per key.
     */
    private final ArticleCodeRepository articleCodeRepository;
    /**
     * readable(...) yields an extra predicate for a menu code; a null result adds no restriction
     * in the callers here.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * Root alias for every outer query; subqueries declare their own alias (latestIv) so they can
     * be correlated against this one instead of colliding with it.
     */
    private static final QItemVersion itemVersion = QItemVersion.itemVersion;

    /**
     * 원본아이템 목록 조회.
     */
    @Override
    public PagingResponse<List<ItemListResponse>> findItemList(
            ItemSearchCondition condition, int page, int pageSize, String sortField, String sortOrder) {

        // 서브쿼리: 각 item_key의 최신 버전만 선택 (versionNo가 MAX)
        QItemVersion latestIv = new QItemVersion("latestIv");
        // Correlated subquery keeps, per item, only the row whose versionNo equals that item's
        // maximum; an item with versions 1, 2 and 3 appears once, as version 3, whatever its
        // approval status.
        BooleanExpression isPreferred = itemVersion.versionNo.eq(
                JPAExpressions.select(latestIv.versionNo.max())
                        .from(latestIv)
                        .where(latestIv.item.itemKey.eq(itemVersion.item.itemKey))
        );

        // The filter is built once and used by both the page query and the count query so the page
        // contents and the total agree.
        BooleanBuilder filter = buildVersionFilter(condition);
        QItem qItem = QItem.item;
        // Scope is checked against the version's institution and the item's creator under the
        // item-list menu code.
        BooleanExpression itemListScopeFilter = scopePolicyEngine.readable(
                MenuCode.ITEM_LIST.getCode(), itemVersion.institution.instKey, qItem.createdBy.userKey);
        if (itemListScopeFilter != null) {
            filter.and(itemListScopeFilter);
        }
        // Any sortOrder other than "ASC" (case-insensitive) sorts descending, including null.
        Order direction = "ASC".equalsIgnoreCase(sortOrder) ? Order.ASC : Order.DESC;
        // A null or unknown sortField falls to the default, which always sorts createdAt
        // descending and ignores sortOrder; for example sortField "foo" with "ASC" still gives
        // newest first.
        OrderSpecifier<?> orderBy = switch (sortField == null ? "" : sortField) {
            case "itemKey", "accessId" -> new OrderSpecifier<>(direction, qItem.itemKey);
            case "itemName"            -> new OrderSpecifier<>(direction, itemVersion.itemName);
            case "hierarchyName", "hierarchy" -> new OrderSpecifier<>(direction, itemVersion.hierarchy.hierarchyName);
            case "createdAt", "regDate"       -> new OrderSpecifier<>(direction, qItem.createdAt);
            default -> new OrderSpecifier<>(Order.DESC, qItem.createdAt);
        };

        // Fetch joins load the item, its creator and the hierarchy in this one query so
        // ItemListResponse.from needs no per-row loads; offset is computed in long to avoid int
        // overflow, so page 3 with size 20 skips 40 rows.
        List<ItemVersion> list = queryFactory
                .selectFrom(itemVersion)
                .join(itemVersion.item, qItem).fetchJoin()
                .leftJoin(qItem.createdBy).fetchJoin()
                .leftJoin(itemVersion.hierarchy).fetchJoin()
                .where(isPreferred.and(filter))
                .orderBy(orderBy)
                .offset((long)(page - 1) * pageSize)
                .limit(pageSize)
                .fetch();

        // 카운트 쿼리: fetchJoin 없이 join하여 COUNT
        Long total = queryFactory
                .select(itemVersion.count())
                .from(itemVersion)
                .join(itemVersion.item, qItem)
                .leftJoin(qItem.createdBy)
                .where(isPreferred.and(filter))
                .fetchOne();

        // The page info is built from the separate count query result, since the fetched list
        // holds only one page.
        Pagination pagination = new Pagination();
        pagination.setPageInfo(page, pageSize, -1, 10, total.intValue());

        // 썸네일 URL 일괄 조회 (N+1 방지)
        List<Long> versionKeys = list.stream().map(ItemVersion::getItemVersionKey).toList();
        // One IN query fetches thumbnails for the whole page; versions without a thumbnail are
        // absent from the map and get null in the response.
        Map<Long, String> thumbnailMap = fetchThumbnailMap(versionKeys);

        return PagingResponse.<List<ItemListResponse>>builder()
                .pagination(pagination)
                .listData(list.stream()
                        .map(v -> ItemListResponse.from(v, thumbnailMap.get(v.getItemVersionKey())))
                        .toList())
                .build();
    }

    /**
     * 원본아이템 상세 조회.
     */
    @Override
    public ItemDetailResponse findItemDetail(Long itemVersionKey) {
        // Three distinct hierarchy aliases let the fetch join load the hierarchy, its parent and
        // its grandparent, which buildHierarchyPath then walks.
        QHierarchy qH      = new QHierarchy("h");
        QHierarchy qParent = new QHierarchy("hParent");
        QHierarchy qGrand  = new QHierarchy("hGrand");

        // Looks up by itemVersionKey alone, so any version, latest or not and in any status, can
        // be shown.
        ItemVersion version = queryFactory
                .selectFrom(itemVersion)
                .join(itemVersion.item).fetchJoin()
                .leftJoin(itemVersion.item.createdBy).fetchJoin()
                .leftJoin(itemVersion.institution).fetchJoin()
                .leftJoin(itemVersion.box).fetchJoin()
                .leftJoin(itemVersion.hierarchy, qH).fetchJoin()
                .leftJoin(qH.parentHierarchy, qParent).fetchJoin()
                .leftJoin(qParent.parentHierarchy, qGrand).fetchJoin()
                .where(itemVersion.itemVersionKey.eq(itemVersionKey))
                .fetchOne();

        // An unknown key surfaces as a 404 instead of a null response.
        if (version == null) {
            throw new Custom404Exception("버전을 찾을 수 없습니다.");
        }

        String hierarchyPath = buildHierarchyPath(version.getHierarchy());
        // Each code key costs one repository lookup; a null key or an unknown code yields a null
        // name.
        String acMethodName  = resolveCodeName(version.getAcMethodCodeKey());
        String regionName    = resolveCodeName(version.getRegionCodeKey());
        String materialName  = resolveCodeName(version.getMaterialCodeKey());
        String conditionName = resolveCodeName(version.getConditionCodeKey());
        // Reuses the batch thumbnail query with a single key; the result is null when the version
        // has no thumbnail link.
        String thumbnailUrl  = fetchThumbnailMap(List.of(itemVersionKey)).get(itemVersionKey);

        return ItemDetailResponse.of(version.getItem(), version, hierarchyPath,
                acMethodName, regionName, materialName, conditionName, thumbnailUrl);
    }

    // ─── 결재 큐 ──────────────────────────────────────────────────────────────

    /**
     * 원본아이템 결재 관리 목록 조회.
     * 결재 상태 미지정 시 INREVIEW(결재 대기) + APPROVED(게시 대기) + REJECTED(반려) + PUBLISHED(게시 완료) 표시.
     */
    @Override
    public PagingResponse<List<ItemPendingResponse>> findPendingList(ItemApprovalSearchCondition condition,
                                                                      int page, int pageSize,
                                                                      String sortField, String sortOrder) {
        // Shared by the page query and the count query; the count query has no explicit joins, so
        // paths such as item.createdBy in the predicates are joined implicitly there.
        BooleanBuilder where = new BooleanBuilder();

        // 결재 상태별 조회 필터 (미지정 시 조회 허용 상태 전체)
        if (StringUtils.hasText(condition.approvalStatus())) {
            where.and(itemVersion.approvalStatus.eq(ApprovalStatus.valueOf(condition.approvalStatus())));
        } else {
            where.and(itemVersion.approvalStatus.in(
                    ApprovalStatus.INREVIEW, ApprovalStatus.APPROVED, ApprovalStatus.REJECTED, ApprovalStatus.PUBLISHED));
        }

        // 아이템명 검색
        if (StringUtils.hasText(condition.keyword())) {
            where.and(itemVersion.itemName.containsIgnoreCase(condition.keyword()));
        }

        // 아이템 ID (item_key 직접 매칭)
        if (condition.itemId() != null) {
            where.and(itemVersion.item.itemKey.eq(condition.itemId()));
        }
        // 접근아이디(RA-...) → item_version_key 매핑
        if (StringUtils.hasText(condition.accessId())) {
            // The access id text maps to itemVersionKey here (approval rows are versions), unlike
            // the item list where it maps to itemKey.
            try {
                String raw = condition.accessId().trim().toUpperCase();
                // Trimmed and upper-cased first, so "ra-15", " RA-15 " and "15" all give key 15;
                // text such as "RA-x" throws NumberFormatException and the filter is simply not
                // applied.
                long key = raw.startsWith("RA-") ? Long.parseLong(raw.substring(3)) : Long.parseLong(raw);
                where.and(itemVersion.itemVersionKey.eq(key));
            } catch (NumberFormatException e) {
                // 매칭 안 되면 cond 미적용
            }
        }
        // 아이템명 부분 매칭
        if (StringUtils.hasText(condition.itemName())) {
            where.and(itemVersion.itemName.containsIgnoreCase(condition.itemName()));
        }
        // 소속 그룹 매핑 (resource_group.groupKey → itemVersion.groupKey IN, 일치 그룹 없으면 결과 없음)
        if (StringUtils.hasText(condition.groupName())) {
            // The group name is first resolved to matching group keys with a separate query; when
            // none match, the predicate "groupKey is null and groupKey is not null" can never be
            // true, so the result is empty rather than unfiltered.
            QResourceGroup qRG = QResourceGroup.resourceGroup;
            List<Long> groupKeys = queryFactory
                    .select(qRG.resourceGroupKey)
                    .from(qRG)
                    .where(qRG.groupName.containsIgnoreCase(condition.groupName()))
                    .fetch();
            where.and(groupKeys.isEmpty()
                    ? itemVersion.groupKey.isNull().and(itemVersion.groupKey.isNotNull())
                    : itemVersion.groupKey.in(groupKeys));
        }
        // groupId and groupName can both be given; both predicates are ANDed.
        if (condition.groupId() != null) {
            where.and(itemVersion.groupKey.eq(condition.groupId()));
        }
        // 기관 필터
        if (condition.institutionKey() != null) {
            where.and(itemVersion.institution.instKey.eq(condition.institutionKey()));
        }
        // 등록자 (user_name 부분 매칭)
        if (StringUtils.hasText(condition.register())) {
            where.and(itemVersion.item.createdBy.userName.containsIgnoreCase(condition.register()));
        }
        // 등록일 범위
        if (StringUtils.hasText(condition.regDateFrom())) {
            // regDateFrom must be ISO yyyy-MM-dd; the bound starts at midnight of that day, and
            // unparsable text is ignored so the filter is dropped.
            try {
                LocalDateTime from = LocalDate.parse(condition.regDateFrom()).atStartOfDay();
                where.and(itemVersion.item.createdAt.goe(from));
            } catch (Exception ignored) {}
        }
        if (StringUtils.hasText(condition.regDateTo())) {
            try {
                // The upper bound is 23:59:59 of the given day, making the date range inclusive on
                // both ends at second precision.
                LocalDateTime to = LocalDate.parse(condition.regDateTo()).atTime(23, 59, 59);
                where.and(itemVersion.item.createdAt.loe(to));
            } catch (Exception ignored) {}
        }
        // 계층정보
        if (condition.hierarchyKey() != null) {
            where.and(itemVersion.hierarchy.hierarchyKey.eq(condition.hierarchyKey()));
        }
        // 게시여부
        if (StringUtils.hasText(condition.publicVisibility())) {
            where.and(itemVersion.publicVisibility.eq(
                    com.torlaren.domain.item.enums.PublicVisibility.valueOf(condition.publicVisibility())));
        }
        // 저작권 (자유 텍스트 ILIKE)
        if (StringUtils.hasText(condition.copyrightType())) {
            where.and(itemVersion.copyrightType.containsIgnoreCase(condition.copyrightType()));
        }
        // 수집방법/재질/지역 (코드 정수 정확 매칭)
        if (condition.acMethodCodeKey() != null) {
            where.and(itemVersion.acMethodCodeKey.eq(condition.acMethodCodeKey()));
        }
        // Code filters compare the stored code key exactly, not the code name.
        if (condition.regionCodeKey() != null) {
            where.and(itemVersion.regionCodeKey.eq(condition.regionCodeKey()));
        }
        if (condition.materialCodeKey() != null) {
            where.and(itemVersion.materialCodeKey.eq(condition.materialCodeKey()));
        }

        // 열람 가능 스코프 필터
        BooleanExpression approvalScopeFilter = scopePolicyEngine.readable(
                MenuCode.RESOURCE_APPROVAL.getCode(), itemVersion.institution.instKey, itemVersion.submitter.userKey);
        // Scope for the approval menu is checked against the version's submitter rather than the
        // item's creator used in the item list.
        if (approvalScopeFilter != null) {
            where.and(approvalScopeFilter);
        }

        // Sort options differ from the item list: accessId here orders by itemVersionKey.
        OrderSpecifier<?> orderBy = approvalOrderBy(sortField, sortOrder);

        // Unlike findItemList there is no latest-version restriction, so several versions of one
        // item can appear, each in its own approval state.
        List<ItemVersion> versions = queryFactory
                .selectFrom(itemVersion)
                .join(itemVersion.item).fetchJoin()
                .leftJoin(itemVersion.item.createdBy).fetchJoin()
                .leftJoin(itemVersion.institution).fetchJoin()
                .leftJoin(itemVersion.hierarchy).fetchJoin()
                .where(where)
                .orderBy(orderBy)
                .offset((long)(page - 1) * pageSize)
                .limit(pageSize)
                .fetch();

        List<Long> versionKeys = versions.stream().map(ItemVersion::getItemVersionKey).toList();
        // Thumbnails are fetched in one query for the page's version keys, as in findItemList.
        Map<Long, String> thumbnailMap = fetchThumbnailMap(versionKeys);

        List<ItemPendingResponse> list = versions.stream()
                .map(v -> ItemPendingResponse.from(v, thumbnailMap.get(v.getItemVersionKey())))
                .toList();

        // 전체 건수
        Long total = queryFactory
                .select(itemVersion.count())
                .from(itemVersion)
                .where(where)
                .fetchOne();

        // The total comes from the count query above, run with the same predicate.
        Pagination pagination = new Pagination();
        pagination.setPageInfo(page, pageSize, -1, 10, total.intValue());

        return PagingResponse.<List<ItemPendingResponse>>builder()
                .pagination(pagination)
                .listData(list)
                .build();
    }

    /**
     * 결재 상세 조회.
     */
    @Override
    public ItemApprovalDetailResponse findApprovalDetail(Long itemVersionKey) {
        // Aliases differ from findItemDetail's but serve the same purpose: preloading hierarchy,
        // parent and grandparent for the path string.
        QHierarchy qH      = new QHierarchy("ah");
        QHierarchy qParent = new QHierarchy("ahParent");
        QHierarchy qGrand  = new QHierarchy("ahGrand");

        // Same lookup as findItemDetail but without the box join, since the approval response is
        // built without it.
        ItemVersion version = queryFactory
                .selectFrom(itemVersion)
                .join(itemVersion.item).fetchJoin()
                .leftJoin(itemVersion.item.createdBy).fetchJoin()
                .leftJoin(itemVersion.institution).fetchJoin()
                .leftJoin(itemVersion.hierarchy, qH).fetchJoin()
                .leftJoin(qH.parentHierarchy, qParent).fetchJoin()
                .leftJoin(qParent.parentHierarchy, qGrand).fetchJoin()
                .where(itemVersion.itemVersionKey.eq(itemVersionKey))
                .fetchOne();

        // A missing version is reported as 404 before any code names are resolved.
        if (version == null) {
            throw new Custom404Exception("버전을 찾을 수 없습니다.");
        }

        String hierarchyPath = buildHierarchyPath(version.getHierarchy());
        String acMethodName  = resolveCodeName(version.getAcMethodCodeKey());
        String regionName    = resolveCodeName(version.getRegionCodeKey());
        String materialName  = resolveCodeName(version.getMaterialCodeKey());
        String conditionName = resolveCodeName(version.getConditionCodeKey());
        String thumbnailUrl  = fetchThumbnailMap(List.of(itemVersionKey)).get(itemVersionKey);

        return ItemApprovalDetailResponse.of(version.getItem(), version, hierarchyPath,
                acMethodName, regionName, materialName, conditionName, thumbnailUrl);
    }

    // ─── 아이템 편집 ──────────────────────────────────────────────────────────

    /**
     * 원본아이템 편집 저장.
     * INREVIEW 상태: 현재 버전 필드 직접 업데이트 + 디지털 객체 전량 교체.
     * 그 외 상태: 새 버전(VersionNo+1) 생성, INREVIEW 상태로 결재 재요청.
     */
    @Override
    public Long submitEdit(ItemEditSubmitRequest request, User user) {
        // The requested source version only identifies the item; its own fields are not copied
        // into the edit.
        ItemVersion sourceVersion = entityManager.find(ItemVersion.class, request.sourceItemVersionKey());
        if (sourceVersion == null) {
            throw new Custom404Exception("원본 버전을 찾을 수 없습니다.");
        }
        Item item = sourceVersion.getItem();
        // Edits always branch from the highest versionNo of the item, not from the requested
        // source version, which is only used to find the item.
        ItemVersion latest = queryFactory.selectFrom(itemVersion)
                .where(itemVersion.item.itemKey.eq(item.getItemKey()))
                .orderBy(itemVersion.versionNo.desc())
                .fetchFirst();
        // Reached only if the item has no versions at all, since the source version itself belongs
        // to the item.
        if (latest == null) {
            throw new Custom404Exception("아이템 버전을 찾을 수 없습니다.");
        }
        // 종전 계층 캡처 — 계층 이동 시 종전 계층도 동기화하기 위해 (항목 수는 최신 버전의 계층에 집계됨)
        Hierarchy oldHierarchy = latest.getHierarchy();

        // Must run after oldHierarchy is read: the INREVIEW branch overwrites latest's hierarchy
        // in place, which would lose the hierarchy the item is leaving.
        applyEditVersion(item, latest, request, user);

        // 편집 저장 후 — 신 계층(request.hierarchyKey) + 종전 계층(oldHierarchy) 양쪽 sync (이동 케이스 누락 방어)
        Hierarchy newHierarchy = refOrNull(Hierarchy.class, request.hierarchyKey());
        // The old hierarchy is resynced even when unchanged, because its count can shift when a
        // new version is added.
        syncItemChain(oldHierarchy);
        // The new hierarchy is synced only when it differs by key; moving from hierarchy 5 to 7
        // syncs 5 then 7, staying on 5 syncs 5 once, and a null request key syncs only the old
        // one.
        if (newHierarchy != null && (oldHierarchy == null || !newHierarchy.getHierarchyKey().equals(oldHierarchy.getHierarchyKey()))) {
            syncItemChain(newHierarchy);
        }
        // The caller gets the item key, not the key of the version that was written.
        return item.getItemKey();
    }

    /**
     * Chooses between rewriting the current INREVIEW version and adding a new version, based
     * solely on latest's approval status.
     */
    private void applyEditVersion(Item item, ItemVersion latest, ItemEditSubmitRequest request, User user) {
        // A null hierarchyKey or boxKey becomes null, so the edit clears that association rather
        // than keeping the old one.
        Hierarchy hierarchy = refOrNull(Hierarchy.class, request.hierarchyKey());
        Box box = refOrNull(Box.class, request.boxKey());
        // A blank value leaves visibility null; a non-blank value that is not an enum constant
        // name makes valueOf throw IllegalArgumentException.
        PublicVisibility visibility = StringUtils.hasText(request.publicVisibility())
                ? PublicVisibility.valueOf(request.publicVisibility()) : null;
        // Only Boolean.TRUE maps to Y; null and false both map to N.
        YesOrNo unescoListed = Boolean.TRUE.equals(request.unescoListed()) ? YesOrNo.Y : YesOrNo.N;

        // An INREVIEW version is still undecided, so it is edited in place and no version number
        // is used up.
        if (latest.getApprovalStatus() == ApprovalStatus.INREVIEW) {
            // IN_REVIEW: 현재 row 직접 업데이트 (이미 검토 중인 버전이므로 새 버전 불필요)
            latest.updateFields(
                    hierarchy, box,
                    request.itemName(), request.categoryType(), request.description(),
                    request.createDate(), visibility,
                    request.acMethodCodeKey(), request.copyrightType(), request.regionCodeKey(),
                    request.altName(), request.language(), request.nSystemId(),
                    request.institutionId(), request.size(), request.quantity(),
                    request.ownershipType(), request.usageStatus(), request.protectionLevel(),
                    unescoListed, request.historicalValue(), request.creator(),
                    request.materialCodeKey(), request.conditionCodeKey(), request.itemIndex(),
                    request.authorityData());
            // 기존 디지털 객체 전량 제거 후 재등록
            entityManager.createQuery("DELETE FROM ItemDigitalObject ido WHERE ido.itemVersion.itemVersionKey = :key")
                    .setParameter("key", latest.getItemVersionKey())
                    .executeUpdate();
            // The bulk delete bypasses the persistence context; flushing here sends the pending
            // field updates of latest before the replacement link rows are persisted.
            entityManager.flush();
            // Links are fully replaced: an empty or blank digitalObjectData after the delete
            // leaves the version with no digital objects.
            persistDigitalObjects(latest, request.digitalObjectData());
        } else {
            // 그 외 상태: 새 버전 생성 (비활성, 결재 대기)
            ItemVersion newVersion = ItemVersion.builder()
                    .item(item)
                    .submitter(user)
                    .institution(latest.getInstitution())
                    .groupKey(latest.getGroupKey())
                    .hierarchy(hierarchy)
                    .box(box)
                    .versionNo(latest.getVersionNo() + 1)
                    .itemName(request.itemName())
                    .categoryType(request.categoryType())
                    .description(request.description())
                    .createDate(request.createDate())
                    .publicVisibility(visibility)
                    .acMethodCodeKey(request.acMethodCodeKey())
                    .copyrightType(request.copyrightType())
                    .regionCodeKey(request.regionCodeKey())
                    .altName(request.altName())
                    .language(request.language())
                    .nSystemId(request.nSystemId())
                    .institutionId(request.institutionId())
                    .size(request.size())
                    .quantity(request.quantity())
                    .ownershipType(request.ownershipType())
                    .usageStatus(request.usageStatus())
                    .protectionLevel(request.protectionLevel())
                    .unescoListed(unescoListed)
                    .historicalValue(request.historicalValue())
                    .creator(request.creator())
                    .materialCodeKey(request.materialCodeKey())
                    .conditionCodeKey(request.conditionCodeKey())
                    .itemIndex(request.itemIndex())
                    .authorityData(request.authorityData())
                    .approvalStatus(ApprovalStatus.INREVIEW)
                    .isActive(YesOrNo.N)
                    .createdAt(LocalDateTime.now())
                    .build();

            // The new version gets versionNo+1, becoming the item's latest for list views and
            // counts, while isActive=N keeps the previously active version live until approval
            // publishes this one; institution and groupKey come from latest, not from the request.
            entityManager.persist(newVersion);
            // Digital objects are not copied from the previous version; only those in the request
            // are linked.
            persistDigitalObjects(newVersion, request.digitalObjectData());
        }
    }

    /**
     * The unchecked cast assumes the JSON is an array of objects, which Jackson reads into a List
     * of Maps.
     */
    @SuppressWarnings("unchecked")
    private void persistDigitalObjects(ItemVersion version, String digitalObjectData) {
        // Null, empty or whitespace-only data means no links are created.
        if (!StringUtils.hasText(digitalObjectData)) return;
        // Any failure, such as malformed JSON, a missing digitalObjectKey or a non-numeric key, is
        // logged and ends the loop; links already persisted in earlier iterations stay in the
        // persistence context.
        try {
            List<Map<String, Object>> list = objectMapper.readValue(digitalObjectData, List.class);
            for (Map<String, Object> m : list) {
                // Jackson may return Integer or Long for the number, so it is read through Number.
                Long doKey = ((Number) m.get("digitalObjectKey")).longValue();
                // getReference supplies the digital object as a reference without loading its row.
                ItemDigitalObject ido = ItemDigitalObject.builder()
                        .itemVersion(version)
                        .digitalObject(entityManager.getReference(DigitalObject.class, doKey))
                        .isPublic(toYesOrNo(m.get("isPublic")))
                        .isVisible(toYesOrNo(m.get("isVisible")))
                        .isDownloadable(toYesOrNo(m.get("isDownloadable")))
                        .isThumbnail(toYesOrNo(m.get("isThumbnail")))
                        .description((String) m.get("description"))
                        .build();
                entityManager.persist(ido);
            }
        } catch (Exception e) {
            log.warn("ItemDigitalObject 생성 실패: {}", e.getMessage());
        }
    }

    /**
     * Only the exact string "Y" becomes Y; "y", Boolean true, null or any other value become N.
     */
    private YesOrNo toYesOrNo(Object val) {
        return "Y".equals(val) ? YesOrNo.Y : YesOrNo.N;
    }

    /**
     * 결재 승인 처리.
     *   - 즉시 게시  (publishedAt 없음 또는 과거/현재): 직전 활성 버전 비활성화 + 게시 + read_model 등재
     *   - 예약 게시  (publishedAt 미래):                예약 시각 적재 (스케줄러가 등재)
     */
    @Override
    public void approve(Long itemKey, ItemApproveRequest request, User reviewer) {
        // Finds the item's INREVIEW version; approvals are addressed by itemKey, not by version
        // key.
        ItemVersion version = queryFactory.selectFrom(itemVersion)
                .join(itemVersion.item).fetchJoin()
                .leftJoin(itemVersion.item.createdBy).fetchJoin()
                .leftJoin(itemVersion.hierarchy).fetchJoin()
                .where(itemVersion.item.itemKey.eq(itemKey)
                        .and(itemVersion.approvalStatus.eq(ApprovalStatus.INREVIEW)))
                .fetchOne();

        // Calling approve on an item with no INREVIEW version is a business error rather than a
        // 404.
        if (version == null) {
            throw new BusinessException("검토 중인 버전을 찾을 수 없습니다.");
        }

        // The approval itself is recorded before the publish time is examined, so both scheduled
        // and immediate paths start from an approved version.
        version.approve(reviewer, request.actionInfo());

        // Missing or unparsable text gives null, which the branch below treats as publish now.
        LocalDateTime publishAt = parsePublishedAt(request.publishedAt());
        // Only a time strictly after now defers publishing; a past or current time publishes
        // immediately and is passed to publish as given.
        if (publishAt != null && publishAt.isAfter(LocalDateTime.now())) {
            // 예약 게시 — 즉시 게시 / read_model 등재 금지. 스케줄러(publishScheduled)가 시각 도달 시 처리.
            version.scheduleAt(publishAt);
        } else {
            // 즉시 게시 — 같은 item 의 직전 활성 버전 비활성화 후 게시 + read_model 등재.
            ItemVersion active = queryFactory.selectFrom(itemVersion)
                    .where(itemVersion.item.itemKey.eq(itemKey)
                            .and(itemVersion.isActive.eq(YesOrNo.Y))
                            .and(itemVersion.itemVersionKey.ne(version.getItemVersionKey())))
                    .fetchOne();
            // The previously active version of the same item is switched off first, so the item
            // ends with one active version.
            if (active != null) active.deactivate();
            version.publish(publishAt);
            // Uses version.getPublishedAt() after publish, so the read model carries whatever
            // timestamp publish stored.
            upsertReadModel(version.getItem(), version, version.getPublishedAt());
            // Resyncs counts for the published version's hierarchy only.
            syncItemChain(version.getHierarchy());
        }
    }

    /** 승인 모달의 게시일 문자열(yyyy-MM-dd'T'HH:mm) 파싱. 미지정/파싱 실패 시 null(=즉시 게시). */
    private LocalDateTime parsePublishedAt(String publishedAt) {
        // Blank input means no schedule.
        if (!StringUtils.hasText(publishedAt)) return null;
        try {
            // The pattern has no seconds, so a value such as the same text with ":00" appended
            // fails to parse and is treated as immediate publishing.
            return LocalDateTime.parse(publishedAt, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 결재 반려 처리.
     */
    @Override
    public void reject(Long itemKey, ItemRejectRequest request, User reviewer) {
        // Rejection only needs the INREVIEW version; nothing is fetch-joined because no response
        // is built.
        ItemVersion version = queryFactory.selectFrom(itemVersion)
                .where(itemVersion.item.itemKey.eq(itemKey)
                        .and(itemVersion.approvalStatus.eq(ApprovalStatus.INREVIEW)))
                .fetchOne();

        if (version == null) {
            throw new BusinessException("검토 중인 버전을 찾을 수 없습니다.");
        }

        // Rejection leaves the active version, the read model and the hierarchy counts untouched.
        version.reject(reviewer, request.rejectNote(), request.actionInfo());
    }

    /**
     * 게시 버전 활성화 처리.
     * PUBLISHED 버전만 허용.
     */
    @Override
    public void activate(Long itemVersionKey) {
        // Only PUBLISHED versions qualify, so an approved but unpublished or rejected version
        // cannot be made active here.
        ItemVersion target = queryFactory.selectFrom(itemVersion)
                .join(itemVersion.item).fetchJoin()
                .leftJoin(itemVersion.item.createdBy).fetchJoin()
                .leftJoin(itemVersion.hierarchy).fetchJoin()
                .where(itemVersion.itemVersionKey.eq(itemVersionKey)
                        .and(itemVersion.approvalStatus.eq(ApprovalStatus.PUBLISHED)))
                .fetchOne();

        // A key for a non-published version is reported the same way as an unknown key.
        if (target == null) {
            throw new Custom404Exception("게시된 버전을 찾을 수 없습니다.");
        }

        // Needed to find the other active version of the same item.
        Long itemKey = target.getItem().getItemKey();

        // 해당 item의 현재 활성 버전 비활성화
        ItemVersion current = queryFactory.selectFrom(itemVersion)
                .where(itemVersion.item.itemKey.eq(itemKey)
                        .and(itemVersion.isActive.eq(YesOrNo.Y))
                        .and(itemVersion.itemVersionKey.ne(itemVersionKey)))
                .fetchOne();
        // Excluding the target itself keeps a repeat activation from deactivating the version it
        // is about to activate.
        if (current != null) {
            current.deactivate();
        }

        // No syncItemChain call follows because counts depend on the highest versionNo, which
        // activation does not change.
        target.activate();

        // 활성화된 버전을 read_model에 반영
        upsertReadModel(target.getItem(), target, target.getPublishedAt());
    }

    /**
     * 예약 게시 스케줄러 처리.
     * APPROVED + published_at ≤ now 인 버전을 조회 → item_key 묶음으로 활성 버전 일괄 조회(N+1 제거) →
     * 직전 활성 버전 비활성화 + 대상 게시 + read_model 등재 + aggregate 동기화.
     */
    @Override
    public List<ItemVersion> publishScheduled() {
        // Due versions are those still APPROVED whose publishedAt is at or before now; versions
        // without a publishedAt are skipped.
        List<ItemVersion> due = queryFactory.selectFrom(itemVersion)
                .join(itemVersion.item).fetchJoin()
                .leftJoin(itemVersion.item.createdBy).fetchJoin()
                .where(itemVersion.approvalStatus.eq(ApprovalStatus.APPROVED)
                        .and(itemVersion.publishedAt.isNotNull())
                        .and(itemVersion.publishedAt.loe(LocalDateTime.now())))
                .fetch();
        // Returns the empty list directly so the follow-up IN queries never run with empty lists.
        if (due.isEmpty()) return due;

        // 예약 대상 item_key 묶음 → 한 번의 쿼리로 해당 item들의 현재 활성 버전 일괄 조회 (N+1 방지)
        List<Long> itemKeys = due.stream().map(v -> v.getItem().getItemKey()).toList();
        // Due versions are excluded from the active lookup so a due version is never itself
        // treated as the version to deactivate.
        List<Long> dueVersionKeys = due.stream().map(ItemVersion::getItemVersionKey).toList();
        // One query loads the active version of every affected item and keys it by itemKey.
        Map<Long, ItemVersion> activeMap = queryFactory.selectFrom(itemVersion)
                .where(itemVersion.item.itemKey.in(itemKeys)
                        .and(itemVersion.isActive.eq(YesOrNo.Y))
                        .and(itemVersion.itemVersionKey.notIn(dueVersionKeys)))
                .fetch()
                .stream()
                .collect(Collectors.toMap(av -> av.getItem().getItemKey(), av -> av));

        // Each due version is processed in turn: deactivate the item's other active version,
        // publish at its scheduled time, refresh the read model and resync its hierarchy.
        for (ItemVersion v : due) {
            ItemVersion active = activeMap.get(v.getItem().getItemKey());
            if (active != null) active.deactivate();
            v.publish(v.getPublishedAt());
            upsertReadModel(v.getItem(), v, v.getPublishedAt());
            syncItemChain(v.getHierarchy());
        }
        // The published versions are returned to the caller.
        return due;
    }

    /**
     * 원본아이템 버전 히스토리 조회.
     */
    @Override
    public List<ItemVersionHistoryResponse> findVersionHistory(Long itemKey) {
        // Checks the item first so an unknown key yields 404 instead of an empty history.
        if (entityManager.find(Item.class, itemKey) == null) {
            throw new Custom404Exception("아이템을 찾을 수 없습니다.");
        }

        // All versions in every status, newest versionNo first.
        return queryFactory
                .selectFrom(itemVersion)
                .where(itemVersion.item.itemKey.eq(itemKey))
                .orderBy(itemVersion.versionNo.desc())
                .fetch()
                .stream()
                .map(ItemVersionHistoryResponse::from)
                .toList();
    }

    // ─── 아이템 등록 ──────────────────────────────────────────────────────────

    /**
     * 원본아이템 등록.
     * 등록 즉시 INREVIEW(검토중) 상태로 시작.
     * isActive=Y (현재 등록 건이 1개이므로 별도 비활성화 불필요).
     */
    @Override
    public Long submit(ItemSubmitRequest request, User user) {
        // A null hierarchy or box key leaves that association empty on the new version.
        Hierarchy hierarchy = refOrNull(Hierarchy.class, request.hierarchyKey());
        Box box = refOrNull(Box.class, request.boxKey());
        // The version's institution always comes from the submitting user; instKeyOf throws when
        // the user has none.
        Institution institution = refOrNull(Institution.class, instKeyOf(user));
        PublicVisibility visibility = StringUtils.hasText(request.publicVisibility())
                ? PublicVisibility.valueOf(request.publicVisibility()) : null;

        // Item 1건 생성
        Item item = Item.builder()
                .createdBy(user)
                .createdAt(LocalDateTime.now())
                .build();
        // The item is persisted before the version that references it.
        entityManager.persist(item);

        // ItemVersion 1건 생성
        ItemVersion version = ItemVersion.builder()
                .item(item)
                .submitter(user)
                .institution(institution)
                .hierarchy(hierarchy)
                .box(box)
                .versionNo(1)
                .itemName(request.itemName())
                .categoryType(request.categoryType())
                .description(request.description())
                .createDate(request.createDate())
                .publicVisibility(visibility)
                .acMethodCodeKey(request.acMethodCodeKey())
                .copyrightType(request.copyrightType())
                .regionCodeKey(request.regionCodeKey())
                .altName(request.altName())
                .language(request.language())
                .nSystemId(request.nSystemId())
                .institutionId(request.institutionId())
                .size(request.size())
                .quantity(request.quantity())
                .ownershipType(request.ownershipType())
                .usageStatus(request.usageStatus())
                .protectionLevel(request.protectionLevel())
                .unescoListed(Boolean.TRUE.equals(request.unescoListed()) ? YesOrNo.Y : YesOrNo.N)
                .historicalValue(request.historicalValue())
                .creator(request.creator())
                .materialCodeKey(request.materialCodeKey())
                .conditionCodeKey(request.conditionCodeKey())
                .itemIndex(request.itemIndex())
                .authorityData(request.authorityData())
                .approvalStatus(ApprovalStatus.INREVIEW)
                .isActive(YesOrNo.Y)
                .createdAt(LocalDateTime.now())
                .build();
        // Version 1 starts INREVIEW and already active, since no other version of the item exists
        // yet.
        entityManager.persist(version);
        // Link rows are persisted after the version so they reference a managed entity.
        persistDigitalObjects(version, request.digitalObjectData());
        // The new item counts toward its hierarchy immediately, even before approval, because
        // counts use the latest version regardless of status.
        syncItemChain(hierarchy);
        return item.getItemKey();
    }

    /**
     * 원본아이템 디지털 객체 목록 조회.
     */
    @Override
    public List<ItemDigitalObjectResponse> findDigitalObjects(Long itemVersionKey) {
        // Fetch joins load the digital object, its institution and its user in one query so
        // ItemDigitalObjectResponse.from triggers no extra loads.
        return entityManager.createQuery(
                "SELECT ido FROM ItemDigitalObject ido " +
                "JOIN FETCH ido.digitalObject do_ " +
                "LEFT JOIN FETCH do_.institution " +
                "LEFT JOIN FETCH do_.user " +
                "WHERE ido.itemVersion.itemVersionKey = :key",
                ItemDigitalObject.class)
                .setParameter("key", itemVersionKey)
                .getResultList()
                .stream()
                .map(ItemDigitalObjectResponse::from)
                .toList();
    }

    // ─── 헬퍼 ────────────────────────────────────────────────────────────────

    /** itemVersionKey 목록에 대해 썸네일 URL 일괄 조회 → {versionKey → thumbnailUrl} */
    @SuppressWarnings("unchecked")
    private Map<Long, String> fetchThumbnailMap(List<Long> versionKeys) {
        // Returning early avoids running a query with an empty IN list; the immutable empty map is
        // fine since callers only call get.
        if (versionKeys.isEmpty()) return Map.of();
        // Only links flagged isThumbnail=Y are read, one row per flagged link.
        List<Object[]> rows = entityManager.createQuery(
                "SELECT ido.itemVersion.itemVersionKey, ido.digitalObject.objectUuidName " +
                "FROM ItemDigitalObject ido " +
                "WHERE ido.itemVersion.itemVersionKey IN :keys AND ido.isThumbnail = :flag")
                .setParameter("keys", versionKeys)
                .setParameter("flag", YesOrNo.Y)
                .getResultList();
        Map<Long, String> result = new HashMap<>();
        for (Object[] row : rows) {
            // putIfAbsent keeps the first row the query returns for a version, so a version with
            // several flagged links gets just one URL.
            result.putIfAbsent((Long) row[0], "/upload/image/do/" + row[1]);
        }
        return result;
    }

    /**
     * Gives a reference without loading the row, or null when no key was supplied.
     */
    private <T> T refOrNull(Class<T> clazz, Long key) {
        return key != null ? entityManager.getReference(clazz, key) : null;
    }

    private Long instKeyOf(User user) {
        // The user's institution is required for a new item; without it registration fails with a
        // business error.
        if (user.getInstitution() == null) {
            throw new BusinessException("사용자에게 기관이 지정되어 있지 않습니다.");
        }
        return user.getInstitution().getInstKey();
    }

    /**
     * Hierarchy 상위 체인 경로 생성 (ancestor → self 순서, " > " 구분).
     */
    private String buildHierarchyPath(Hierarchy h) {
        // No hierarchy means no path, and the response carries null.
        if (h == null) return null;
        List<String> parts = new ArrayList<>();
        Hierarchy cur = h;
        while (cur != null) {
            // Names are inserted at the front while walking upward, so hierarchy C under B under A
            // gives "A > B > C".
            parts.add(0, cur.getHierarchyName());
            cur = cur.getParentHierarchy();
        }
        return String.join(" > ", parts);
    }

    /**
     * 코드키 → 코드명 변환. 미존재 시 null 반환.
     */
    private String resolveCodeName(Long codeKey) {
        // A null code key skips the repository call.
        if (codeKey == null) return null;
        // An unknown code key yields null rather than an error.
        return articleCodeRepository.findById(codeKey)
                .map(ArticleCode::getArticleCodeName)
                .orElse(null);
    }

    /**
     * 원본아이템 목록 필터 — ItemVersion 컬럼 기준 BooleanExpression.
     */
    private BooleanBuilder buildVersionFilter(ItemSearchCondition condition) {
        // Every condition field is optional; each one present adds one ANDed predicate, and an
        // empty builder matches everything.
        BooleanBuilder builder = new BooleanBuilder();

        // 원본아이템은 itemName 키워드 검색 지원
        if (StringUtils.hasText(condition.keyword())) {
            builder.and(itemVersion.itemName.containsIgnoreCase(condition.keyword()));
        }
        // 아이템 ID → itemKey 직접 매칭 (정확 매칭)
        if (condition.itemId() != null) {
            builder.and(itemVersion.item.itemKey.eq(condition.itemId()));
        }
        // 접근아이디 → itemKey 매핑 (IM-... 포맷, 정확 매칭)
        if (StringUtils.hasText(condition.accessId())) {
            try {
                String raw = condition.accessId().trim().toUpperCase();
                // Item-list access ids map to itemKey; for example "im-0000000042" becomes
                // "IM-0000000042", then 42, matching the id format written by upsertReadModel.
                long key = raw.startsWith("IM-") ? Long.parseLong(raw.substring(3)) : Long.parseLong(raw);
                builder.and(itemVersion.item.itemKey.eq(key));
            } catch (NumberFormatException e) {
                // 매칭 안 되면 cond 미적용
            }
        }
        // 아이템명 분리 필드
        if (StringUtils.hasText(condition.itemName())) {
            builder.and(itemVersion.itemName.containsIgnoreCase(condition.itemName()));
        }
        // 등록자 (user_name 부분 매칭)
        if (StringUtils.hasText(condition.register())) {
            builder.and(itemVersion.item.createdBy.userName.containsIgnoreCase(condition.register()));
        }
        // 기관
        if (condition.institutionKey() != null) {
            builder.and(itemVersion.institution.instKey.eq(condition.institutionKey()));
        }
        // 등록일 범위
        if (StringUtils.hasText(condition.regDateFrom())) {
            try {
                LocalDateTime from = LocalDate.parse(condition.regDateFrom()).atStartOfDay();
                // Registration dates come from the item, not the version, so editing does not move
                // an item in or out of the range.
                builder.and(itemVersion.item.createdAt.goe(from));
            } catch (Exception ignored) {}
        }
        if (StringUtils.hasText(condition.regDateTo())) {
            try {
                LocalDateTime to = LocalDate.parse(condition.regDateTo()).atTime(23, 59, 59);
                builder.and(itemVersion.item.createdAt.loe(to));
            } catch (Exception ignored) {}
        }
        // 계층정보 — ItemVersion.hierarchyKey 매칭
        if (condition.hierarchyKey() != null) {
            builder.and(itemVersion.hierarchy.hierarchyKey.eq(condition.hierarchyKey()));
        }
        // 타입 (itemVersion.category_type)
        if (StringUtils.hasText(condition.categoryType())) {
            // Category type is an exact match, unlike the free-text fields below.
            builder.and(itemVersion.categoryType.eq(condition.categoryType()));
        }
        // 결재 상태
        if (StringUtils.hasText(condition.approvalStatus())) {
            // An approval status that is not an enum constant name makes valueOf throw
            // IllegalArgumentException.
            builder.and(itemVersion.approvalStatus.eq(ApprovalStatus.valueOf(condition.approvalStatus())));
        }
        // 게시 범위
        if (StringUtils.hasText(condition.publicVisibility())) {
            builder.and(itemVersion.publicVisibility.eq(PublicVisibility.valueOf(condition.publicVisibility())));
        }
        // 저작권
        if (StringUtils.hasText(condition.copyrightType())) {
            builder.and(itemVersion.copyrightType.containsIgnoreCase(condition.copyrightType()));
        }
        // 소유권/관리/보호 (자유 텍스트 ILIKE)
        if (StringUtils.hasText(condition.ownershipType())) {
            builder.and(itemVersion.ownershipType.containsIgnoreCase(condition.ownershipType()));
        }
        if (StringUtils.hasText(condition.usageStatus())) {
            builder.and(itemVersion.usageStatus.containsIgnoreCase(condition.usageStatus()));
        }
        if (StringUtils.hasText(condition.protectionLevel())) {
            builder.and(itemVersion.protectionLevel.containsIgnoreCase(condition.protectionLevel()));
        }
        // UNESCO 등재 (Y/N enum)
        if (StringUtils.hasText(condition.unescoListed())) {
            // Expects exactly "Y" or "N"; anything else throws from valueOf.
            builder.and(itemVersion.unescoListed.eq(YesOrNo.valueOf(condition.unescoListed())));
        }
        // 수집방법/재질/지역/상태 (코드 키 정확 일치)
        if (condition.acMethodCodeKey() != null) {
            builder.and(itemVersion.acMethodCodeKey.eq(condition.acMethodCodeKey()));
        }
        if (condition.materialCodeKey() != null) {
            builder.and(itemVersion.materialCodeKey.eq(condition.materialCodeKey()));
        }
        if (condition.regionCodeKey() != null) {
            builder.and(itemVersion.regionCodeKey.eq(condition.regionCodeKey()));
        }
        if (condition.conditionCodeKey() != null) {
            builder.and(itemVersion.conditionCodeKey.eq(condition.conditionCodeKey()));
        }
        // 소속그룹 (그룹명 매칭 → groupKey IN, 일치 그룹 없으면 결과 없음)
        if (StringUtils.hasText(condition.groupName())) {
            // Same name-to-key resolution as findPendingList: no matching group gives an
            // always-false predicate and an empty list.
            QResourceGroup qRG = QResourceGroup.resourceGroup;
            List<Long> groupKeys = queryFactory
                    .select(qRG.resourceGroupKey)
                    .from(qRG)
                    .where(qRG.groupName.containsIgnoreCase(condition.groupName()))
                    .fetch();
            builder.and(groupKeys.isEmpty()
                    ? itemVersion.groupKey.isNull().and(itemVersion.groupKey.isNotNull())
                    : itemVersion.groupKey.in(groupKeys));
        }
        // 디지털 자산 존재 여부: 자산 보유 버전만/미보유 버전만
        if (StringUtils.hasText(condition.digitalAssets())) {
            QItemDigitalObject qIDO = QItemDigitalObject.itemDigitalObject;
            // EXISTS subquery correlated on the outer version's key checks whether any digital
            // object link exists.
            BooleanExpression hasDo = JPAExpressions.selectOne()
                    .from(qIDO)
                    .where(qIDO.itemVersion.itemVersionKey.eq(itemVersion.itemVersionKey))
                    .exists();
            // "Y" (any case) keeps versions with links; any other non-blank value keeps versions
            // without them.
            builder.and("Y".equalsIgnoreCase(condition.digitalAssets()) ? hasDo : hasDo.not());
        }

        return builder;
    }

    // ─── read_model 등재/갱신 ─────────────────────────────────────────────────

    /**
     * 게시 또는 활성화 시 item_list_read_model에 INSERT 또는 UPDATE.
     * accessId/hierarchyId 등 조인 필드 정규화 값 적재.
     *
     * @param item       게시된 Item
     * @param version    게시된 ItemVersion (필드 값 참조)
     * @param publishedAt 게시일시
     */
    private void upsertReadModel(Item item, ItemVersion version, LocalDateTime publishedAt) {
        // hierarchy 표시명/accessId 조회
        String hierarchyName = null;
        // The hierarchy is loaded by key to read its name and access id; when none is set both
        // stay null.
        String hierarchyId = null;
        if (version.getHierarchy() != null) {
            Hierarchy h = entityManager.find(Hierarchy.class, version.getHierarchy().getHierarchyKey());
            if (h != null) {
                hierarchyName = h.getHierarchyName();
                hierarchyId = h.getAccessId();
            }
        }

        // Register name comes from the item's creator and feeds both the document JSON and the
        // search keyword.
        String registerName = item.getCreatedBy() != null ? item.getCreatedBy().getUserName() : null;

        // 대표 썸네일 조회 + 전체 디지털 객체 목록
        List<ItemDigitalObject> doList = entityManager.createQuery(
                "SELECT ido FROM ItemDigitalObject ido " +
                "JOIN FETCH ido.digitalObject " +
                "WHERE ido.itemVersion.itemVersionKey = :key",
                ItemDigitalObject.class)
                .setParameter("key", version.getItemVersionKey())
                .getResultList();

        // The first link flagged as thumbnail in the query result supplies the URL, built the same
        // way as in fetchThumbnailMap.
        String thumbnailUrl = doList.stream()
                .filter(ido -> ido.getIsThumbnail() == YesOrNo.Y)
                .findFirst()
                .map(ido -> "/upload/image/do/" + ido.getDigitalObject().getObjectUuidName())
                .orElse(null);

        // digital_objects JSON 직렬화
        String digitalObjectsJson = buildDigitalObjectsJson(doList);

        // document JSON 구성
        String accessId = String.format("IM-%010d", item.getItemKey());
        // accessId is the item key zero-padded to ten digits, so item 42 becomes "IM-0000000042".
        String documentJson = buildDocumentJson(accessId, version, hierarchyName, registerName, thumbnailUrl);

        // 검색 키워드 생성 — 아이템명 + accessId + 등록자명
        String searchKeyword = Stream.of(version.getItemName(), accessId, registerName)
                .filter(StringUtils::hasText)
                .collect(Collectors.joining(" "));

        // A version without an institution writes a null institution_key.
        Long institutionKey = version.getInstitution() != null
                ? version.getInstitution().getInstKey() : null;

        // UPSERT — 중복 키면 갱신 (published_at 은 새 값이 없으면 기존 값 유지)
        entityManager.createNativeQuery("""
                INSERT INTO item_list_read_model
                    (item_key, institution_key, reg_date, updated_at, published_at,
                     hierarchy_id, public_visibility, status, category_type,
                     ac_method, copyright_type, region, material, item_condition,
                     document, authorities, search_keyword, digital_objects)
                VALUES
                    (:itemKey, :instKey, :regDate, NOW(), :publishedAt,
                     :hierarchyId, :publicVisibility, :status, :categoryType,
                     :acMethod, :copyrightType, :region, :material, :condition,
                     :document, NULL, :searchKeyword, :digitalObjects)
                ON DUPLICATE KEY UPDATE
                    institution_key   = VALUES(institution_key),
                    updated_at        = NOW(),
                    published_at      = COALESCE(VALUES(published_at), published_at),
                    hierarchy_id      = VALUES(hierarchy_id),
                    public_visibility = VALUES(public_visibility),
                    status            = VALUES(status),
                    category_type     = VALUES(category_type),
                    ac_method         = VALUES(ac_method),
                    copyright_type    = VALUES(copyright_type),
                    region            = VALUES(region),
                    material          = VALUES(material),
                    item_condition    = VALUES(item_condition),
                    document          = VALUES(document),
                    search_keyword    = VALUES(search_keyword),
                    digital_objects   = VALUES(digital_objects)
                """)
                .setParameter("itemKey", item.getItemKey())
                .setParameter("instKey", institutionKey)
                .setParameter("regDate", item.getCreatedAt())
                .setParameter("publishedAt", publishedAt)
                .setParameter("hierarchyId", hierarchyId)
                .setParameter("publicVisibility", version.getPublicVisibility() != null
                        ? version.getPublicVisibility().name() : null)
                .setParameter("status", version.getApprovalStatus() != null
                        ? version.getApprovalStatus().name() : null)
                .setParameter("categoryType", version.getCategoryType())
                .setParameter("acMethod", resolveCodeName(version.getAcMethodCodeKey()))
                .setParameter("copyrightType", version.getCopyrightType())
                .setParameter("region", resolveCodeName(version.getRegionCodeKey()))
                .setParameter("material", resolveCodeName(version.getMaterialCodeKey()))
                .setParameter("condition", resolveCodeName(version.getConditionCodeKey()))
                .setParameter("document", documentJson)
                .setParameter("searchKeyword", searchKeyword)
                .setParameter("digitalObjects", digitalObjectsJson)
                .executeUpdate();
    }

    /**
     * 목록 표시용 document JSON 직렬화.
     * 실패 시 "{}" 반환.
     */
    private String buildDocumentJson(String accessId, ItemVersion version,
                                     String hierarchyName, String registerName, String thumbnailUrl) {
        // Any serialization failure still returns valid JSON, "{}", so the read-model row is
        // written.
        try {
            // LinkedHashMap keeps the keys in insertion order in the output.
            Map<String, Object> doc = new LinkedHashMap<>();
            doc.put("accessId", accessId);
            doc.put("categoryType", version.getCategoryType());
            doc.put("thumbnailUrl", thumbnailUrl);
            doc.put("itemName", version.getItemName());
            doc.put("hierarchyName", hierarchyName);
            doc.put("registerName", registerName);
            doc.put("status", version.getApprovalStatus() != null ? version.getApprovalStatus().name() : null);
            // regDate here is the version's creation date, while the reg_date column holds the
            // item's creation time.
            doc.put("regDate", version.getCreatedAt() != null ? version.getCreatedAt().toLocalDate().toString() : null);
            return objectMapper.writeValueAsString(doc);
        } catch (Exception e) {
            log.warn("document JSON 직렬화 실패: {}", e.getMessage());
            return "{}";
        }
    }

    /**
     * ItemDigitalObject 목록 → digital_objects JSON 직렬화. 목록이 비었거나 실패 시 null.
     */
    private String buildDigitalObjectsJson(List<ItemDigitalObject> list) {
        // An empty list stores null in digital_objects rather than "[]".
        if (list.isEmpty()) return null;
        try {
            List<Map<String, Object>> data = list.stream()
                    .map(ido -> {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("digitalObjectKey", ido.getDigitalObject().getDigitalObjectKey());
                        m.put("objectName", ido.getDigitalObject().getObjectName());
                        m.put("fileExt", ido.getDigitalObject().getFileExt());
                        m.put("objectUuidName", ido.getDigitalObject().getObjectUuidName());
                        // A null thumbnail flag is written as "N".
                        m.put("isThumbnail", ido.getIsThumbnail() != null ? ido.getIsThumbnail().name() : "N");
                        return m;
                    })
                    .toList();
            return objectMapper.writeValueAsString(data);
        } catch (Exception e) {
            log.warn("digital_objects JSON 직렬화 실패: {}", e.getMessage());
            return null;
        }
    }

    /**
     * aggregate 동기화 — 소속 record 의 최신 ItemVersion 카운트를 Hierarchy.syncItemExtent 로 갱신 +
     * 부모 series / collection 의 itemExtent 도 재산출 (자식들의 itemExtent 합계).
     *
     * 호출: 등록/편집/즉시 게시/예약 게시/삭제
     * 영향 1: record.itemExtent (= 본 record 의 최신 ItemVersion COUNT)
     * 영향 2: parent series.itemExtent (= SUM over children)
     * 영향 3: collection.itemExtent (= SUM over children), collection 이 있을 때만
     */
    private void syncItemChain(Hierarchy record) {
        // Versions without a hierarchy have nothing to resync.
        if (record == null) return;
        // 영향 1 — record.itemExtent = 본 record 의 최신 ItemVersion COUNT
        long recordCount = countByHierarchyKey(record.getHierarchyKey());
        // The record's own count must be stored before the parent sums run, because the series SUM
        // reads the record's itemExtent.
        record.syncItemExtent((int) recordCount);

        // 영향 2/3 — 부모 series + 부모's 부모 collection 의 itemExtent 재산출
        Hierarchy series = record.getParentHierarchy();
        // A record without a parent stops here; at most two ancestor levels are recomputed.
        if (series == null) return;
        syncParentItem(series);

        Hierarchy collection = series.getParentHierarchy();
        if (collection != null) {
            syncParentItem(collection);
        }
    }

    /** 부모 (series / collection) 의 itemExtent 재산출 — 자식들의 itemExtent SUM. */
    private void syncParentItem(Hierarchy parent) {
        // COALESCE turns a parent with no children into 0 instead of null.
        Long total = entityManager.createQuery(
                "SELECT COALESCE(SUM(c.itemExtent), 0) FROM Hierarchy c " +
                "WHERE c.parentHierarchy = :parent", Long.class)
                .setParameter("parent", parent)
                .getSingleResult();
        // Sums pass through intValue, matching the int that syncItemExtent takes.
        int sum = total == null ? 0 : total.intValue();
        parent.syncItemExtent(sum);
    }

    // ─── Hierarchy/Box 목록 child count + 소속 버전 조회 ──────────────────────

    /**
     * 계층에 소속된 최신 버전 수 — isPreferredVersion() + hierarchy.key = hierarchyKey.
     * itemExtent (자손 합산) 와 별개 — 소속 item 의 직접 카운트.
     */
    @Override
    public long countByHierarchyKey(Long hierarchyKey) {
        // A null key counts as zero instead of querying.
        if (hierarchyKey == null) return 0L;
        // Counts items whose highest-versionNo version sits in this hierarchy; an item with
        // version 1 in hierarchy 5 and version 2 in hierarchy 7 counts only under 7.
        Long count = queryFactory
                .select(itemVersion.count())
                .from(itemVersion)
                .where(isPreferredVersion().and(itemVersion.hierarchy.hierarchyKey.eq(hierarchyKey)))
                .fetchOne();
        return count == null ? 0L : count;
    }

    /** 한 번의 쿼리로 hierarchyKeys 각각의 카운트를 Map 으로 반환 — N+1 방지. */
    @Override
    public java.util.Map<Long, Long> countMapByHierarchyKeys(java.util.List<Long> hierarchyKeys) {
        // Null or empty input returns an immutable empty map without a query.
        if (hierarchyKeys == null || hierarchyKeys.isEmpty()) return java.util.Map.of();
        java.util.List<Tuple> rows = queryFactory
                .select(itemVersion.hierarchy.hierarchyKey, itemVersion.count())
                .from(itemVersion)
                .where(isPreferredVersion().and(itemVersion.hierarchy.hierarchyKey.in(hierarchyKeys)))
                .groupBy(itemVersion.hierarchy.hierarchyKey)
                .fetch();
        // Keys with no matching items are absent from the map, so callers must default missing
        // keys to 0.
        java.util.Map<Long, Long> result = new java.util.HashMap<>();
        for (Tuple row : rows) {
            Long key = row.get(itemVersion.hierarchy.hierarchyKey);
            Long cnt = row.get(itemVersion.count());
            if (key != null) result.put(key, cnt == null ? 0L : cnt.longValue());
        }
        return result;
    }

    /** 박스 소속 최신 버전 수 — isPreferredVersion() + box.key = boxKey. */
    @Override
    public long countByBoxKey(Long boxKey) {
        // A null box key counts as zero.
        if (boxKey == null) return 0L;
        Long count = queryFactory
                .select(itemVersion.count())
                .from(itemVersion)
                .where(isPreferredVersion().and(itemVersion.box.boxKey.eq(boxKey)))
                .fetchOne();
        return count == null ? 0L : count;
    }

    /** 한 번의 쿼리로 boxKeys 각각의 카운트를 Map 으로 반환 — N+1 방지. */
    @Override
    public java.util.Map<Long, Long> countMapByBoxKeys(java.util.List<Long> boxKeys) {
        // As with hierarchies, boxes with no items are absent from the returned map.
        if (boxKeys == null || boxKeys.isEmpty()) return java.util.Map.of();
        java.util.List<Tuple> rows = queryFactory
                .select(itemVersion.box.boxKey, itemVersion.count())
                .from(itemVersion)
                .where(isPreferredVersion().and(itemVersion.box.boxKey.in(boxKeys)))
                .groupBy(itemVersion.box.boxKey)
                .fetch();
        java.util.Map<Long, Long> result = new java.util.HashMap<>();
        for (Tuple row : rows) {
            Long key = row.get(itemVersion.box.boxKey);
            Long cnt = row.get(itemVersion.count());
            if (key != null) result.put(key, cnt == null ? 0L : cnt.longValue());
        }
        return result;
    }

    /** 해당 박스에 소속된 preferred version 목록 (itemKey 오름차순). */
    @Override
    public java.util.List<ItemVersion> findPreferredItemVersionsByBoxKey(Long boxKey) {
        // A null box key gives an empty immutable list.
        if (boxKey == null) return java.util.List.of();
        return queryFactory
                .selectFrom(itemVersion)
                .join(itemVersion.item).fetchJoin()
                .leftJoin(itemVersion.item.createdBy).fetchJoin()
                .where(isPreferredVersion().and(itemVersion.box.boxKey.eq(boxKey)))
                .orderBy(itemVersion.item.itemKey.asc())
                .fetch();
    }

    /**
     * 게시 범위 변경 — 최신 버전 + read_model 동시 갱신.
     */
    @Override
    public void updateVisibility(Long itemKey, String publicVisibility) {
        // Unknown items fail with 404 before the enum is parsed.
        if (entityManager.find(Item.class, itemKey) == null) {
            throw new Custom404Exception("아이템을 찾을 수 없습니다.");
        }
        // The raw string must be an enum constant name, or valueOf throws
        // IllegalArgumentException.
        PublicVisibility visibility = PublicVisibility.valueOf(publicVisibility);
        // Only the latest version of the item is updated; older versions keep their visibility.
        List<Long> versionKeys = queryFactory
                .select(itemVersion.itemVersionKey)
                .from(itemVersion)
                .where(itemVersion.item.itemKey.eq(itemKey).and(isPreferredVersion()))
                .fetch();
        if (!versionKeys.isEmpty()) {
            // This bulk update goes straight to the database and does not change ItemVersion
            // entities already loaded in the persistence context.
            queryFactory.update(itemVersion)
                    .set(itemVersion.publicVisibility, visibility)
                    .where(itemVersion.itemVersionKey.in(versionKeys))
                    .execute();
        }
        // The read-model row is updated by item_key; an item without a row is left as is.
        entityManager.createNativeQuery("UPDATE item_list_read_model SET public_visibility = :vis WHERE item_key = :key")
                .setParameter("vis", visibility.name())
                .setParameter("key", itemKey)
                .executeUpdate();
    }

    /**
     * 아이템 삭제 — 연관 권한/디지털 객체/버전/read_model/점검 항목 삭제 후 소속 계층 aggregate 재동기화.
     */
    @Override
    public void deleteItem(Long itemKey) {
        // A missing item is a 404 before any deletes run.
        if (entityManager.find(Item.class, itemKey) == null) {
            throw new Custom404Exception("아이템을 찾을 수 없습니다.");
        }
        // 삭제 전 소속 계층 수집 (삭제 후 동기화 대상)
        List<Hierarchy> hierarchies = entityManager.createQuery(
                "SELECT DISTINCT v.hierarchy FROM ItemVersion v " +
                "WHERE v.item.itemKey = :key AND v.hierarchy IS NOT NULL",
                Hierarchy.class)
                .setParameter("key", itemKey)
                .getResultList();
        // Rows that point at versions (authorities, digital object links) are deleted before the
        // versions, and rows that point at the item (read model, inventory check items) before the
        // item itself.
        QItemAuthority qIA = QItemAuthority.itemAuthority;
        queryFactory.delete(qIA).where(qIA.itemVersion.item.itemKey.eq(itemKey)).execute();
        QItemDigitalObject qIDO = QItemDigitalObject.itemDigitalObject;
        queryFactory.delete(qIDO).where(qIDO.itemVersion.item.itemKey.eq(itemKey)).execute();
        queryFactory.delete(itemVersion).where(itemVersion.item.itemKey.eq(itemKey)).execute();
        queryFactory.delete(QItemListReadModel.itemListReadModel)
                .where(QItemListReadModel.itemListReadModel.itemId.eq(itemKey))
                .execute();
        queryFactory.delete(QInventoryCheckItem.inventoryCheckItem)
                .where(QInventoryCheckItem.inventoryCheckItem.item.itemKey.eq(itemKey))
                .execute();
        queryFactory.delete(QItem.item).where(QItem.item.itemKey.eq(itemKey)).execute();
        // Resync runs after the deletes, so the removed item no longer counts in any of its former
        // hierarchies.
        hierarchies.forEach(this::syncItemChain);
    }

    /** 각 item 의 최신 버전(versionNo 가 MAX)만 선택하는 조건. */
    private BooleanExpression isPreferredVersion() {
        // Same latest-version rule as in findItemList, built fresh on each call with its own
        // subquery alias.
        QItemVersion latestIv = new QItemVersion("latestIv");
        return itemVersion.versionNo.eq(
                JPAExpressions.select(latestIv.versionNo.max())
                        .from(latestIv)
                        .where(latestIv.item.itemKey.eq(itemVersion.item.itemKey))
        );
    }

    /**
     * 전거(authority) 삭제 시 참조 정리 — authority_data JSON 에서 해당 key 제거, creator 가 같은 이름이면 비움.
     */
    @Override
    public void removeAuthorityRefs(Long authoritiesKey, String authoritiesName) {
        // Targets are versions matched by the LIKE pattern on authority_data or by an equal
        // creator name, across all versions and statuses.
        List<ItemVersion> targets = queryFactory
                .selectFrom(itemVersion)
                .where(buildRefCondition(authoritiesKey, authoritiesName))
                .fetch();
        for (ItemVersion v : targets) {
            // On parse failure the original JSON comes back, so it compares equal and counts as
            // unchanged.
            String newJson = removeKeyFromJson(v.getAuthorityData(), authoritiesKey);
            // Creator is cleared only when it equals the authority name exactly; otherwise it is
            // kept.
            String newCreator = authoritiesName != null && authoritiesName.equals(v.getCreator())
                    ? null : v.getCreator();
            boolean jsonChanged = newJson != null && !newJson.equals(v.getAuthorityData());
            // newCreator is either null or the current creator, so it counts as changed only when
            // a non-null creator is being cleared.
            boolean creatorChanged = newCreator == null ? v.getCreator() != null : !newCreator.equals(v.getCreator());
            // Versions that matched the LIKE pattern but whose JSON did not actually change, and
            // whose creator stays, are left untouched.
            if (!jsonChanged && !creatorChanged) continue;
            // A null result from cleanup keeps the existing authority data.
            v.clearAuthRefs(newJson != null ? newJson : v.getAuthorityData(), newCreator);
        }
    }

    /** 박스 삭제 시 ItemVersion.box 참조를 NULL 처리. */
    @Override
    public void clearBoxRef(Long boxKey) {
        if (boxKey == null) return;
        long updated = queryFactory.update(itemVersion)
                .setNull(itemVersion.box)
                .where(itemVersion.box.boxKey.eq(boxKey))
                .execute();
        log.info("Box 삭제 cascade: ItemVersion box_key NULL 처리 = {}건 (boxKey={})", updated, boxKey);
    }

    /** 해당 전거를 참조하는 버전이 하나라도 있는지. */
    @Override
    public boolean existsAuthorityRef(Long authoritiesKey, String authoritiesName) {
        // Uses the same match as removeAuthorityRefs, so both agree on which versions refer to an
        // authority.
        Long count = queryFactory
                .select(itemVersion.count())
                .from(itemVersion)
                .where(buildRefCondition(authoritiesKey, authoritiesName))
                .fetchOne();
        return count != null && count > 0L;
    }

    /** authority_data JSON 안의 "key":{authoritiesKey} 매칭 또는 creator 이름 일치. */
    private BooleanExpression buildRefCondition(Long authoritiesKey, String authoritiesName) {
        // Matches "key":12 followed by a comma or a closing brace, so key 12 does not match
        // "key":123; a space after the colon or a quoted key value is not matched.
        BooleanExpression jsonMatch = itemVersion.authorityData.like("%\"key\":" + authoritiesKey + ",%")
                .or(itemVersion.authorityData.like("%\"key\":" + authoritiesKey + "}%"));
        // Without a name, only the JSON match is used.
        if (authoritiesName == null) return jsonMatch;
        return jsonMatch.or(itemVersion.creator.eq(authoritiesName));
    }

    /** authority_data JSON 의 각 목록에서 key 가 일치하는 항목 제거. 파싱 실패 시 원본 반환. */
    private String removeKeyFromJson(String json, Long authoritiesKey) {
        // Null or blank JSON is returned unchanged.
        if (json == null || json.isBlank()) return json;
        try {
            // Expects an object whose values are lists of objects; other shapes fail parsing and
            // fall to the catch.
            Map<String, List<Map<String, Object>>> data = objectMapper.readValue(json,
                    new TypeReference<Map<String, List<Map<String, Object>>>>() {});
            for (List<Map<String, Object>> list : data.values()) {
                if (list != null) {
                    // Compares by string form, so a numeric 12 and a string "12" both match key
                    // 12; null lists and entries without a key are kept.
                    list.removeIf(entry -> {
                        Object k = entry.get("key");
                        return k != null && k.toString().equals(authoritiesKey.toString());
                    });
                }
            }
            return objectMapper.writeValueAsString(data);
        } catch (Exception e) {
            // Failure keeps the original JSON, so the version is not changed by this step.
            log.warn("authority_data JSON 정리 실패: authoritiesKey={}", authoritiesKey, e);
            return json;
        }
    }

    /** 검토중/승인/게시 상태 버전 중 같은 아이템명이 있는지 (excludeItemKey 는 제외). */
    @Override
    public boolean existsByItemName(String itemName, Long excludeItemKey) {
        // REJECTED versions are not checked, so a rejected name can be reused.
        return queryFactory
                .selectOne()
                .from(itemVersion)
                .where(itemVersion.itemName.eq(itemName)
                        .and(itemVersion.approvalStatus.in(
                                ApprovalStatus.INREVIEW, ApprovalStatus.APPROVED, ApprovalStatus.PUBLISHED))
                        .and(excludeItemKey != null ? itemVersion.item.itemKey.ne(excludeItemKey) : null))
                .fetchFirst() != null;
    }

    /** 결재 목록 정렬 — 미지정/알 수 없는 필드는 등록일 내림차순. */
    private OrderSpecifier<?> approvalOrderBy(String sortField, String sortOrder) {
        // Same direction rule as the item list: only "ASC" sorts ascending.
        Order direction = "ASC".equalsIgnoreCase(sortOrder) ? Order.ASC : Order.DESC;
        return switch (sortField == null ? "" : sortField) {
            // Approval rows sort by version key under accessId, matching the RA- mapping in the
            // filter.
            case "accessId"  -> new OrderSpecifier<>(direction, itemVersion.itemVersionKey);
            case "groupKey"  -> new OrderSpecifier<>(direction, itemVersion.groupKey);
            case "itemKey"   -> new OrderSpecifier<>(direction, itemVersion.item.itemKey);
            case "itemName"  -> new OrderSpecifier<>(direction, itemVersion.itemName);
            case "createdAt" -> new OrderSpecifier<>(direction, itemVersion.item.createdAt);
            // A null or unknown field always sorts by item creation time descending, ignoring
            // sortOrder.
            default -> new OrderSpecifier<>(Order.DESC, itemVersion.item.createdAt);
        };
    }
}
