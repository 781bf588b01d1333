/*
 * Builds the paged inventory check search with Querydsl. search collects the optional filters from
 * the condition into one BooleanBuilder. It then runs a content query that fetch-joins storage and
 * user and applies the read-scope predicate, paging and a fixed list of sort keys. A second count
 * query reuses the same joins and predicates. Because both queries share the where builder and the
 * scope call, the total counts exactly the rows that paging walks through.
 */
package com.torlaren.domain.inventory.repository;

import com.torlaren.domain.admin.entity.QUser;
import com.torlaren.domain.inventory.dto.request.InventoryCheckSearchCondition;
import com.torlaren.domain.inventory.entity.InventoryCheck;
import com.torlaren.domain.inventory.entity.QInventoryCheck;
import com.torlaren.domain.storage.entity.QStorage;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.time.LocalTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.util.StringUtils;

@RequiredArgsConstructor
public class InventoryCheckRepositoryCustomImpl implements InventoryCheckRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    private final ScopePolicyEngine scopePolicyEngine;

    @Override
    public Page<InventoryCheck> search(InventoryCheckSearchCondition cond, Pageable pageable) {
        // Static root paths; storage and user are reused as join aliases, so the keyword and field
        // filters on them apply to the joined rows.
        QInventoryCheck check = QInventoryCheck.inventoryCheck;
        QStorage storage = QStorage.storage;
        QUser user = QUser.user;

        BooleanBuilder where = new BooleanBuilder();

        // 1. 통합 검색 (keyword) — 스토리지명, 위치, 담당자명, 점검 ID 숫자
        if (StringUtils.hasText(cond.keyword())) {
            String kw = cond.keyword().trim();
            BooleanBuilder keywordCondition = new BooleanBuilder();
            keywordCondition.or(storage.storageName.containsIgnoreCase(kw));
            keywordCondition.or(storage.location.containsIgnoreCase(kw));
            keywordCondition.or(user.userName.containsIgnoreCase(kw));
            // The digits in the keyword also try an exact check key match. For example, "IC-0012"
            // gives "0012", which parses as 12, so check 12 matches too. A run of digits too long
            // for a long fails to parse, and only the text matches remain.
            String onlyDigits = kw.replaceAll("[^0-9]", "");
            if (!onlyDigits.isEmpty()) {
                try {
                    keywordCondition.or(check.checkKey.eq(Long.parseLong(onlyDigits)));
                } catch (NumberFormatException ignored) {}
            }
            where.and(keywordCondition);
        }

        // 2. 점검 ID (IC-0000000001 → 숫자만 추출)
        if (StringUtils.hasText(cond.checkId())) {
            // Unlike the keyword, the check id becomes a required AND condition; when there are no
            // digits, or too many to parse, no id filter is added at all.
            String onlyDigits = cond.checkId().replaceAll("[^0-9]", "");
            if (!onlyDigits.isEmpty()) {
                try {
                    where.and(check.checkKey.eq(Long.parseLong(onlyDigits)));
                } catch (NumberFormatException ignored) {}
            }
        }

        // 3. 스토리지명 / 위치 / 담당자
        if (StringUtils.hasText(cond.storageName())) {
            where.and(storage.storageName.containsIgnoreCase(cond.storageName().trim()));
        }
        if (StringUtils.hasText(cond.location())) {
            where.and(storage.location.containsIgnoreCase(cond.location().trim()));
        }
        if (StringUtils.hasText(cond.manager())) {
            where.and(user.userName.containsIgnoreCase(cond.manager().trim()));
        }

        // 4. 점검 결과 (NORMAL: 누락 0건, MISSING: 누락 1건 이상)
        if ("NORMAL".equalsIgnoreCase(cond.result())) {
            where.and(check.result.eq(0));
        } else if ("MISSING".equalsIgnoreCase(cond.result())) {
            where.and(check.result.gt(0));
        }

        // 5. 점검일 기간 필터
        if (cond.regDateFrom() != null) {
            where.and(check.checkDate.goe(cond.regDateFrom().atStartOfDay()));
        }
        // LocalTime.MAX moves the end date to its last instant, so regDateTo includes that whole
        // day, while regDateFrom starts at midnight.
        if (cond.regDateTo() != null) {
            where.and(check.checkDate.loe(cond.regDateTo().atTime(LocalTime.MAX)));
        }

        // Inner joins exclude checks that lack a storage or a user. fetchJoin loads both in the
        // same select, so reading them from the results triggers no extra queries.
        JPAQuery<InventoryCheck> query = queryFactory
                .selectFrom(check)
                .join(check.storage, storage).fetchJoin()
                .join(check.user, user).fetchJoin()
                .where(where, scopePolicyEngine.readable(MenuCode.AC_INVENTORY.getCode(), null, check.createdBy))
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize());

        // Only the listed properties map to columns, and checkId is an alias for checkKey. Any
        // other property is skipped, so if no requested property matches, the results come back in
        // database order.
        for (Sort.Order order : pageable.getSort()) {
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            switch (order.getProperty()) {
                case "checkDate" -> query.orderBy(new OrderSpecifier<>(direction, check.checkDate));
                case "checkKey", "checkId" -> query.orderBy(new OrderSpecifier<>(direction, check.checkKey));
                case "storageName" -> query.orderBy(new OrderSpecifier<>(direction, storage.storageName));
                case "managerName" -> query.orderBy(new OrderSpecifier<>(direction, user.userName));
                case "result" -> query.orderBy(new OrderSpecifier<>(direction, check.result));
                case "createdAt" -> query.orderBy(new OrderSpecifier<>(direction, check.createdAt));
                default -> {}
            }
        }

        List<InventoryCheck> content = query.fetch();

        // The count query keeps the joins because the filters reference storage and user, but it
        // drops fetchJoin, which only matters when entities are loaded.
        Long totalCount = queryFactory
                .select(check.count())
                .from(check)
                .join(check.storage, storage)
                .join(check.user, user)
                .where(where, scopePolicyEngine.readable(MenuCode.AC_INVENTORY.getCode(), null, check.createdBy))
                .fetchOne();

        // A null count becomes 0, so PageImpl always receives a number.
        return new PageImpl<>(content, pageable, totalCount != null ? totalCount : 0L);
    }
}
