/*
 * Builds the box list query from a search condition. A keyword OR-group and the separate field
 * filters are ANDed into one predicate. That predicate is combined with the AC_BOX scope rule from
 * ScopePolicyEngine for both the page fetch and the total count. Sort properties from the Pageable
 * are mapped onto QBox fields, and the result is wrapped in a PageImpl.
 */
package com.torlaren.domain.box.repository;

import com.torlaren.domain.box.dto.request.BoxSearchCondition;
import com.torlaren.domain.box.entity.Box;
import com.torlaren.domain.box.entity.QBox;
import com.torlaren.domain.box.entity.enums.BoxStatus;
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
public class BoxRepositoryCustomImpl implements BoxRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    private final ScopePolicyEngine scopePolicyEngine;

    @Override
    public Page<Box> search(BoxSearchCondition cond, Pageable pageable) {
        QBox box = QBox.box;
        BooleanBuilder where = new BooleanBuilder();

        // 1. 통합 검색 (Keyword: boxName, boxId, location OR 검색)
        if (StringUtils.hasText(cond.keyword())) {
            String kw = cond.keyword().trim();
            BooleanBuilder keywordCondition = new BooleanBuilder();
            keywordCondition.or(box.boxName.containsIgnoreCase(kw));
            keywordCondition.or(box.location.containsIgnoreCase(kw));
            
            // Digits are pulled out so that an id typed with a prefix still matches: "BX-0042"
            // gives "0042", which parses to 42 and adds boxKey = 42 to the OR group. A digit run
            // too large for a long throws NumberFormatException, and only the id match is dropped.
            String onlyDigits = kw.replaceAll("[^0-9]", "");
            if (!onlyDigits.isEmpty()) {
                try {
                    keywordCondition.or(box.boxKey.eq(Long.parseLong(onlyDigits)));
                } catch (NumberFormatException ignored) {}
            }
            where.and(keywordCondition);
        }

        // 2. 개별 필터링 (AND 조건) — boxName/boxId/location/status
        if (StringUtils.hasText(cond.boxName())) {
            where.and(box.boxName.containsIgnoreCase(cond.boxName().trim()));
        }
        if (StringUtils.hasText(cond.boxId())) {
            // This uses the same digit extraction as the keyword but is ANDed, and a boxId with no
            // digits adds no filter at all.
            String onlyDigits = cond.boxId().replaceAll("[^0-9]", "");
            if (!onlyDigits.isEmpty()) {
                try {
                    where.and(box.boxKey.eq(Long.parseLong(onlyDigits)));
                } catch (NumberFormatException ignored) {}
            }
        }
        if (StringUtils.hasText(cond.location())) {
            where.and(box.location.containsIgnoreCase(cond.location().trim()));
        }
        // "ALL" in any case means no status filter. Other values must match a BoxStatus constant
        // exactly because valueOf is case-sensitive, and an unknown value adds no filter.
        if (StringUtils.hasText(cond.status()) && !"ALL".equalsIgnoreCase(cond.status())) {
            try {
                where.and(box.status.eq(BoxStatus.valueOf(cond.status())));
            } catch (IllegalArgumentException ignored) {}
        }

        // 3. 등록일 범위 필터
        if (cond.regDateFrom() != null) {
            where.and(box.createdAt.goe(cond.regDateFrom().atStartOfDay()));
        }
        // LocalTime.MAX makes the end date inclusive up to its last nanosecond.
        if (cond.regDateTo() != null) {
            where.and(box.createdAt.loe(cond.regDateTo().atTime(LocalTime.MAX)));
        }

        // The scope predicate, checked against createdBy, sits beside the search predicate. The
        // count query below repeats both so the total matches what this query can return.
        JPAQuery<Box> query = queryFactory.selectFrom(box)
                .where(where, scopePolicyEngine.readable(MenuCode.AC_BOX.getCode(), null, box.createdBy))
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize());

        // 프론트 sortField 값 → QBox 필드 매핑
        for (Sort.Order order : pageable.getSort()) {
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            // Only boxName, boxKey and createdAt are mapped, and any other property adds no
            // ordering, so rows come back in the database's own order.
            switch (order.getProperty()) {
                case "boxName" -> query.orderBy(new OrderSpecifier<>(direction, box.boxName));
                case "boxKey" -> query.orderBy(new OrderSpecifier<>(direction, box.boxKey));
                case "createdAt" -> query.orderBy(new OrderSpecifier<>(direction, box.createdAt));
            }
        }

        List<Box> content = query.fetch();

        Long totalCount = queryFactory.select(box.count())
                .from(box)
                .where(where, scopePolicyEngine.readable(MenuCode.AC_BOX.getCode(), null, box.createdBy))
                .fetchOne();

        return new PageImpl<>(content, pageable, totalCount == null ? 0L : totalCount);
    }
}
