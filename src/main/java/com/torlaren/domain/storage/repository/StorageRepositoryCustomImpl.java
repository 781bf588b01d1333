/*
 * Runs a filtered, paged Storage search with QueryDSL. The search method collects each optional
 * filter from the condition into one AND predicate. It then runs two queries with that predicate
 * plus a readable-scope predicate tied to the creator column: one fetches the page rows, the other
 * the total count. Sorting comes from buildOrderSpecifiers, which maps only a fixed set of sort
 * property names to columns. A blank filter adds no clause; a filter value that cannot be parsed
 * is also skipped, without an error.
 */
package com.torlaren.domain.storage.repository;

import com.torlaren.domain.storage.dto.request.StorageSearchCondition;
import com.torlaren.domain.storage.entity.QStorage;
import com.torlaren.domain.storage.entity.Storage;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.util.StringUtils;

@RequiredArgsConstructor
public class StorageRepositoryCustomImpl implements StorageRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    /**
     * Supplies the data-scope predicate that limits rows by storage.createdBy for the storage menu
     * code.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    @Override
    public Page<Storage> search(StorageSearchCondition cond, Pageable pageable) {
        QStorage storage = QStorage.storage;

        // Starts empty, so a condition with no usable filters matches every row the scope allows.
        BooleanBuilder where = new BooleanBuilder();

        // keyword OR 검색 (storageName/location/storageKey 숫자변환)
        if (StringUtils.hasText(cond.keyword())) {
            String kw = cond.keyword().trim();
            BooleanBuilder keywordCondition = new BooleanBuilder();
            keywordCondition.or(storage.storageName.containsIgnoreCase(kw));
            // Name and location match as case-insensitive substrings, and either one matching is
            // enough.
            keywordCondition.or(storage.location.containsIgnoreCase(kw));
            // 숫자타입 검색
            String onlyDigits = kw.replaceAll("[^0-9]", "");
            // The digits are pulled out of the keyword, e.g. "ST-012" gives "012", which parses to
            // 12 and also matches storageKey 12.
            if (!onlyDigits.isEmpty()) {
                try {
                    // A digit run too long for a long throws here; only the key clause is dropped
                    // and the text clauses stay.
                    keywordCondition.or(storage.storageKey.eq(Long.parseLong(onlyDigits)));
                } catch (NumberFormatException ignored) {}
            }
            where.and(keywordCondition);
        }

        // 스토리지명
        if (StringUtils.hasText(cond.storageName())) {
            where.and(storage.storageName.containsIgnoreCase(cond.storageName().trim()));
        }

        // 스토리지 ID (숫자추출 정책)
        if (StringUtils.hasText(cond.storageId())) {
            // Same digit extraction as the keyword, but ANDed: "A7" filters on key 7, while a
            // value with no digits adds no clause.
            String onlyDigits = cond.storageId().replaceAll("[^0-9]", "");
            if (!onlyDigits.isEmpty()) {
                try {
                    where.and(storage.storageKey.eq(Long.parseLong(onlyDigits)));
                } catch (NumberFormatException ignored) {}
            }
        }

        // 위치
        if (StringUtils.hasText(cond.location())) {
            where.and(storage.location.containsIgnoreCase(cond.location().trim()));
        }

        // 사용여부
        if (StringUtils.hasText(cond.isActive()) && !"ALL".equalsIgnoreCase(cond.isActive())) {
            // "ALL" in any case already skipped the filter; valueOf matches constant names
            // exactly, so any other value that does not match throws and leaves the filter off.
            try {
                where.and(storage.isActive.eq(
                    YesOrNo.valueOf(cond.isActive())));
            } catch (IllegalArgumentException ignored) {}
        }

        // 등록일자 from/to — createdAt(LocalDateTime) 기반
        if (cond.regDateFrom() != null) {
            where.and(storage.createdAt.goe(cond.regDateFrom().atStartOfDay()));
        }
        // LocalTime.MAX makes the end date inclusive up to its last instant, not its midnight.
        if (cond.regDateTo() != null) {
            where.and(storage.createdAt.loe(cond.regDateTo().atTime(LocalTime.MAX)));
        }

        // 생성자 기반 권한 범위를 목록/건수 조회에 각각 적용
        List<Storage> content = queryFactory.selectFrom(storage)
            .where(where, scopePolicyEngine.readable(MenuCode.AC_STORAGE.getCode(), null, storage.createdBy))
            .offset(pageable.getOffset())
            .limit(pageable.getPageSize())
            .orderBy(buildOrderSpecifiers(storage, pageable))
            .fetch();

        // Repeats both predicates without offset or limit, so the total counts the same rows the
        // page draws from.
        Long totalCount = queryFactory.select(storage.count())
            .from(storage)
            .where(where, scopePolicyEngine.readable(MenuCode.AC_STORAGE.getCode(), null, storage.createdBy))
            .fetchOne();

        // A null count becomes 0.
        return new PageImpl<>(content, pageable, totalCount != null ? totalCount : 0L);
    }

    private OrderSpecifier<?>[] buildOrderSpecifiers(QStorage storage, Pageable pageable) {
        List<OrderSpecifier<?>> orders = new ArrayList<>();
        for (var sort : pageable.getSort()) {
            Order direction = sort.isAscending() ? Order.ASC : Order.DESC;
            switch (sort.getProperty()) {
                case "storageKey"   -> orders.add(new OrderSpecifier<>(direction, storage.storageKey));
                case "storageName"  -> orders.add(new OrderSpecifier<>(direction, storage.storageName));
                case "createdAt"    -> orders.add(new OrderSpecifier<>(direction, storage.createdAt));
                // Any other property, e.g. "location", is ignored; if nothing matches, the array
                // is empty and no sort is applied.
                default             -> {}
            }
        }
        return orders.toArray(new OrderSpecifier<?>[0]);
    }
}
