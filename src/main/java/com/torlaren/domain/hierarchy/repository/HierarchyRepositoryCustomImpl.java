/*
 * Builds and runs the filtered, paged hierarchy search with QueryDSL. search turns each non-blank
 * field of the condition into a predicate ANDed onto one builder. It then applies that builder
 * plus the read-scope predicate for the hierarchy list menu to two queries: one fetching the page
 * with mapped sort orders, and a count query for the total. Enum filters that fail to parse are
 * skipped instead of failing the request.
 */
package com.torlaren.domain.hierarchy.repository;

import static com.torlaren.global.utils.object.EcoStringUtil.digitsOf;

import com.torlaren.domain.hierarchy.dto.request.HierarchySearchCondition;
import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.QHierarchy;
import com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel;
import com.torlaren.domain.hierarchy.entity.enums.Language;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.model.YesOrNo;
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
public class HierarchyRepositoryCustomImpl implements HierarchyRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    /**
     * Supplies the per-menu read predicate, evaluated against hierarchy.createdBy, that both
     * queries add so page contents and total agree.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    @Override
    public Page<Hierarchy> search(HierarchySearchCondition cond, Pageable pageable) {
        QHierarchy hierarchy = QHierarchy.hierarchy;
        BooleanBuilder where = new BooleanBuilder();

        // 1. 통합 검색 (계층명 또는 HI- 키)
        if (StringUtils.hasText(cond.keyword())) {
            String kw = cond.keyword().trim();
            // The name and key alternatives sit in their own builder so their OR stays inside a
            // single AND term of the outer where.
            BooleanBuilder keywordCondition = new BooleanBuilder();
            keywordCondition.or(hierarchy.hierarchyName.containsIgnoreCase(kw));
            Long key = digitsOf(kw);
            // A null from digitsOf means no usable key, so only the name match applies.
            if (key != null) {
                keywordCondition.or(hierarchy.hierarchyKey.eq(key));
            }
            where.and(keywordCondition);
        }

        // 2. 개별 필터
        if (StringUtils.hasText(cond.hierarchyName())) {
            where.and(hierarchy.hierarchyName.containsIgnoreCase(cond.hierarchyName().trim()));
        }
        // Unlike the keyword, an accessId with no extractable digits adds no filter at all instead
        // of matching nothing.
        if (StringUtils.hasText(cond.accessId())) {
            Long key = digitsOf(cond.accessId());
            if (key != null) {
                where.and(hierarchy.hierarchyKey.eq(key));
            }
        }
        // Blank or ALL means no level filter. valueOf is case-sensitive, so the value is trimmed
        // and upper-cased, and an unknown name throws IllegalArgumentException, which is swallowed
        // so the filter is dropped.
        if (StringUtils.hasText(cond.level()) && !"ALL".equalsIgnoreCase(cond.level())) {
            try {
                where.and(hierarchy.level.eq(HierarchyLevel.valueOf(cond.level().trim().toUpperCase())));
            } catch (IllegalArgumentException ignored) {}
        }
        // Restricts results to direct children of the given parent key.
        if (cond.parentHierarchyKey() != null) {
            where.and(hierarchy.parentHierarchy.hierarchyKey.eq(cond.parentHierarchyKey()));
        }
        if (cond.articleCodeKey() != null) {
            where.and(hierarchy.articleCode.articleCode.eq(cond.articleCodeKey()));
        }
        // Same ALL and unknown-value handling as level, applied to YesOrNo.
        if (StringUtils.hasText(cond.isActive()) && !"ALL".equalsIgnoreCase(cond.isActive())) {
            try {
                where.and(hierarchy.isActive.eq(YesOrNo.valueOf(cond.isActive().trim().toUpperCase())));
            } catch (IllegalArgumentException ignored) {}
        }
        // Same pattern for Language, so "korean" becomes KOREAN and an unrecognised value leaves
        // language unfiltered.
        if (StringUtils.hasText(cond.language()) && !"ALL".equalsIgnoreCase(cond.language())) {
            try {
                where.and(hierarchy.language.eq(Language.valueOf(cond.language().trim().toUpperCase())));
            } catch (IllegalArgumentException ignored) {}
        }
        // Substring match on the stored dateRange text, not a date comparison.
        if (StringUtils.hasText(cond.dateRangeKeyword())) {
            where.and(hierarchy.dateRange.containsIgnoreCase(cond.dateRangeKeyword().trim()));
        }

        // 3. 등록일 범위
        if (cond.regDateFrom() != null) {
            where.and(hierarchy.createdAt.goe(cond.regDateFrom().atStartOfDay()));
        }
        // LocalTime.MAX makes the upper bound cover the whole end day, so something created late
        // on that date still passes.
        if (cond.regDateTo() != null) {
            where.and(hierarchy.createdAt.loe(cond.regDateTo().atTime(LocalTime.MAX)));
        }

        // The left fetch join loads articleCode in the same query while keeping hierarchies that
        // have none. Offset and limit come straight from the pageable.
        JPAQuery<Hierarchy> query = queryFactory.selectFrom(hierarchy)
                .leftJoin(hierarchy.articleCode).fetchJoin()
                .where(where, scopePolicyEngine.readable(MenuCode.HIERARCHY_LIST.getCode(), null, hierarchy.createdBy))
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize());

        // 프론트 sortField 값 → QHierarchy 필드 매핑
        for (Sort.Order order : pageable.getSort()) {
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            // Only the listed front-end property names become ORDER BY terms, and aliases such as
            // accessId and regDate map to the same columns. Unknown names are ignored rather than
            // passed to the query.
            switch (order.getProperty()) {
                case "hierarchyName" -> query.orderBy(new OrderSpecifier<>(direction, hierarchy.hierarchyName));
                case "hierarchyKey", "accessId" -> query.orderBy(new OrderSpecifier<>(direction, hierarchy.hierarchyKey));
                case "level" -> query.orderBy(new OrderSpecifier<>(direction, hierarchy.level));
                case "dateRange" -> query.orderBy(new OrderSpecifier<>(direction, hierarchy.dateRange));
                case "isActive" -> query.orderBy(new OrderSpecifier<>(direction, hierarchy.isActive));
                case "createdAt", "regDate" -> query.orderBy(new OrderSpecifier<>(direction, hierarchy.createdAt));
                default -> { }
            }
        }
        // Key descending is appended last, so it is the order when no sort is given and a
        // tie-breaker after any requested sort.
        query.orderBy(hierarchy.hierarchyKey.desc());

        List<Hierarchy> content = query.fetch();

        // The count repeats the same where and scope predicates but has no join, offset or limit,
        // so it totals every matching row.
        Long totalCount = queryFactory.select(hierarchy.count())
                .from(hierarchy)
                .where(where, scopePolicyEngine.readable(MenuCode.HIERARCHY_LIST.getCode(), null, hierarchy.createdBy))
                .fetchOne();

        // A null count result is treated as zero.
        return new PageImpl<>(content, pageable, totalCount == null ? 0L : totalCount);
    }
}
