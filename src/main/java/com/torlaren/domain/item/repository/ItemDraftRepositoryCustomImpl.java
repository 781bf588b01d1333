/*
 * Implements the draft-box queries and saves with JPA and QueryDSL, and turns every loaded or
 * saved ItemDraft into an ItemDraftResponse. The list query always includes the read-scope
 * predicate from ScopePolicyEngine for the DRAFT_BOX menu, checked on the draft's institution and
 * creator. A request's own filters are then ANDed onto that predicate. The same predicate drives
 * both the page fetch and the count, so the total matches the rows that can be paged. Saves change
 * the entity in place and rely on the caller's transaction to commit them.
 */
package com.torlaren.domain.item.repository;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.item.entity.ItemDraft;
import com.torlaren.domain.item.entity.QItemDraft;
import com.torlaren.domain.item.model.request.ItemDraftSaveRequest;
import com.torlaren.domain.item.model.request.ItemDraftSearchCondition;
import com.torlaren.domain.item.model.response.ItemDraftResponse;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.impl.JPAQueryFactory;

import jakarta.persistence.EntityManager;

import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.util.StringUtils;

/**
 * 임시보관함(드래프트) 조회/저장.
 */
@RequiredArgsConstructor
public class ItemDraftRepositoryCustomImpl implements ItemDraftRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    private final EntityManager entityManager;
    private final ScopePolicyEngine scopePolicyEngine;

    private static final QItemDraft itemDraft = QItemDraft.itemDraft;

    @Override
    public ItemDraftResponse findDraft(Long draftKey) {
        // Looks the draft up by primary key. A null result becomes a 404 instead of a null
        // response.
        ItemDraft d = entityManager.find(ItemDraft.class, draftKey);
        if (d == null) {
            throw new Custom404Exception("드래프트를 찾을 수 없습니다.");
        }
        return ItemDraftResponse.from(d);
    }

    @Override
    public PagingResponse<List<ItemDraftResponse>> findDraftList(int page, int size, ItemDraftSearchCondition condition,
                                                                 String sortField, String sortOrder) {
        // Blank filters are skipped, so a null condition or all-blank fields leave only the scope
        // predicate.
        BooleanBuilder where = new BooleanBuilder();
        if (condition != null) {
            if (StringUtils.hasText(condition.keyword())) {
                where.and(itemDraft.itemName.containsIgnoreCase(condition.keyword().trim()));
            }
            if (StringUtils.hasText(condition.categoryType())) {
                where.and(itemDraft.categoryType.eq(condition.categoryType()));
            }
            if (StringUtils.hasText(condition.draftStep())) {
                where.and(itemDraft.draftStep.eq(condition.draftStep()));
            }
        }
        where.and(scopePolicyEngine.readable(MenuCode.DRAFT_BOX.getCode(), itemDraft.instKey, itemDraft.createdBy));

        // Only "ASC" in any letter case gives ascending order. Null or any other value gives
        // descending.
        Order direction = "ASC".equalsIgnoreCase(sortOrder) ? Order.ASC : Order.DESC;
        OrderSpecifier<?> orderBy = switch (sortField == null ? "" : sortField) {
            case "draftKey", "accessId" -> new OrderSpecifier<>(direction, itemDraft.draftKey);
            case "itemName"  -> new OrderSpecifier<>(direction, itemDraft.itemName);
            case "draftStep" -> new OrderSpecifier<>(direction, itemDraft.draftStep);
            case "updatedAt" -> new OrderSpecifier<>(direction, itemDraft.updatedAt);
            case "createdAt" -> new OrderSpecifier<>(direction, itemDraft.createdAt);
            // An unknown or null sortField ignores sortOrder and always sorts newest-created
            // first.
            default -> new OrderSpecifier<>(Order.DESC, itemDraft.createdAt);
        };

        List<ItemDraftResponse> list = queryFactory
                .selectFrom(itemDraft)
                .where(where)
                .orderBy(orderBy, itemDraft.draftKey.desc())
                .offset((long) (page - 1) * size)
                .limit(size)
                .fetch()
                .stream()
                .map(ItemDraftResponse::from)
                .toList();

        // The count reuses the same where clause, without order, offset or limit.
        Long total = queryFactory
                .select(itemDraft.count())
                .from(itemDraft)
                .where(where)
                .fetchOne();

        Pagination pagination = new Pagination();
        // A null count is treated as 0 for the page info.
        pagination.setPageInfo(page, size, -1, 10, total == null ? 0 : total.intValue());

        return PagingResponse.<List<ItemDraftResponse>>builder()
                .pagination(pagination)
                .listData(list)
                .build();
    }

    @Override
    public ItemDraftResponse createDraft(ItemDraftSaveRequest r, User user) {
        // The draft takes its institution from the saving user. It is null when the user has none.
        ItemDraft d = ItemDraft.builder()
                .instKey(user.getInstitution() != null ? user.getInstitution().getInstKey() : null)
                .createdBy(user.getUserKey())
                .hierarchyKey(r.hierarchyKey())
                .boxKey(r.boxKey())
                .draftStep(r.draftStep())
                .itemName(r.itemName())
                .categoryType(r.categoryType())
                .description(r.description())
                .createDate(r.createDate())
                .acMethodCodeKey(r.acMethodCodeKey())
                .copyrightType(r.copyrightType())
                .regionCodeKey(r.regionCodeKey())
                .altName(r.altName())
                .language(r.language())
                .nSystemId(r.nSystemId())
                .institutionId(r.institutionId())
                .size(r.size())
                .quantity(r.quantity())
                .ownershipType(r.ownershipType())
                .usageStatus(r.usageStatus())
                .protectionLevel(r.protectionLevel())
                .unescoListed(r.unescoListed())
                .historicalValue(r.historicalValue())
                .publicVisibility(r.publicVisibility())
                .creator(r.creator())
                .materialCodeKey(r.materialCodeKey())
                .conditionCodeKey(r.conditionCodeKey())
                .itemIndex(r.itemIndex())
                .authorityData(r.authorityData())
                .digitalObjectData(r.digitalObjectData())
                .sourceItemVersionKey(r.sourceItemVersionKey())
                .createdAt(LocalDateTime.now())
                .build();
        // The flush forces the insert now, so the generated draftKey exists when from() builds the
        // accessId. For example, key 42 gives "DR-0000000042".
        entityManager.persist(d);
        entityManager.flush();
        return ItemDraftResponse.from(d);
    }

    @Override
    public ItemDraftResponse updateDraft(Long draftKey, ItemDraftSaveRequest r) {
        // The update only changes the managed entity. The write happens when the surrounding
        // transaction flushes.
        ItemDraft d = entityManager.find(ItemDraft.class, draftKey);
        if (d == null) {
            throw new Custom404Exception("드래프트를 찾을 수 없습니다.");
        }
        // instKey, createdBy and sourceItemVersionKey are not passed here, so they keep the values
        // set when the draft was created.
        d.update(r.hierarchyKey(), r.boxKey(), r.draftStep(), r.itemName(), r.categoryType(), r.description(),
                r.createDate(), r.acMethodCodeKey(), r.copyrightType(), r.regionCodeKey(), r.altName(),
                r.language(), r.nSystemId(), r.institutionId(), r.size(), r.quantity(), r.ownershipType(),
                r.usageStatus(), r.protectionLevel(), r.unescoListed(), r.historicalValue(),
                r.publicVisibility(), r.creator(), r.materialCodeKey(), r.conditionCodeKey(), r.itemIndex());
        // The two JSON string fields are set through their own entity methods, after the scalar
        // fields.
        d.updateAuthorityData(r.authorityData());
        d.updateDigitalObjectData(r.digitalObjectData());
        return ItemDraftResponse.from(d);
    }
}
