/*
 * Builds QueryDSL queries over Authority for a paged, filtered list and for keyword candidate
 * lookup. search turns each filled field of the condition into a predicate, ANDs them, and adds
 * the read-scope predicate from ScopePolicyEngine. It then applies paging and a fixed set of sort
 * fields, and runs a second count query with the same predicates to build the Page.
 * searchByKeywords ORs case-insensitive name matches for several keywords and can narrow them by
 * type. It returns the newest matches up to a limit, with the type fetch-joined.
 */
package com.torlaren.domain.authority.repository;

import com.torlaren.domain.authority.dto.request.AuthoritySearchCondition;
import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.authority.entity.QAuthority;
import com.torlaren.domain.authority.entity.enums.AuthoritiesNature;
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
public class AuthorityRepositoryCustomImpl implements AuthorityRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    /**
     * Supplies the per-user visibility predicate, applied identically to the data query and the
     * count query so that content and total agree.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    @Override
    public Page<Authority> search(AuthoritySearchCondition cond, Pageable pageable) {
        QAuthority authority = QAuthority.authority;

        // BooleanBuilder로 동적 조건 조합
        BooleanBuilder where = new BooleanBuilder();

        // 1. 통합 검색 (keyword) — 이름, 숫자ID 동시 검색
        if (StringUtils.hasText(cond.keyword())) {
            // Trimmed once, so the name match and the digit extraction below both work on the same
            // text.
            String kw = cond.keyword().trim();
            // Inner OR group: a row matches the keyword by name or by key, and the whole group is
            // then ANDed with the other filters.
            BooleanBuilder keywordCondition = new BooleanBuilder();
            // 이름 검색
            keywordCondition.or(authority.authoritiesName.containsIgnoreCase(kw));
            // ID 숫자 검색 — 비숫자 제거 후 유효할 때만 추가
            String onlyDigits = kw.replaceAll("[^0-9]", "");
            // Digits are pulled from anywhere in the keyword. For example, 'A-12b3' yields 123, so
            // rows with key 123 match as well as names containing 'A-12b3'.
            if (!onlyDigits.isEmpty()) {
                // A digit run beyond Long.MAX_VALUE throws here and is skipped, leaving only the
                // name match.
                try {
                    Long numId = Long.parseLong(onlyDigits);
                    keywordCondition.or(authority.authoritiesKey.eq(numId));
                } catch (NumberFormatException ignored) {
                    // 형식 오류 무시 — 이름 검색 결과만 반환
                }
            }
            where.and(keywordCondition);
        }

        // 2. 전거명 검색
        if (StringUtils.hasText(cond.authoritiesName())) {
            where.and(authority.authoritiesName.containsIgnoreCase(cond.authoritiesName().trim()));
        }

        // 3. Access ID 검색 (전거 키 = authoritiesKey)
        if (StringUtils.hasText(cond.accessId())) {
            // Unlike the keyword, this is an exact key filter ANDed in. Input with no digits at
            // all adds no condition, rather than matching nothing.
            String onlyDigits = cond.accessId().replaceAll("[^0-9]", "");
            if (!onlyDigits.isEmpty()) {
                try {
                    Long numId = Long.parseLong(onlyDigits);
                    where.and(authority.authoritiesKey.eq(numId));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // 4. 성격 (enum)
        if (StringUtils.hasText(cond.nature()) && !"ALL".equalsIgnoreCase(cond.nature())) {
            // valueOf is case-sensitive and needs the exact constant name, e.g. 'PUBLIC'. 'public'
            // or an unknown value throws, and the filter is dropped. 'ALL' in any case means no
            // nature filter.
            try {
                where.and(authority.authoritiesNature.eq(
                        AuthoritiesNature.valueOf(cond.nature())));
            } catch (IllegalArgumentException ignored) {
                // 잘못된 값 무시
            }
        }

        // 5. 전거 유형 (categoryCodeKey)
        if (cond.authoritiesTypeKey() != null) {
            where.and(authority.authoritiesType.categoryCode.eq(cond.authoritiesTypeKey()));
        }

        // 6. 등록일 (createdAt) 기간 필터
        if (cond.regDateFrom() != null) {
            where.and(authority.createdAt.goe(cond.regDateFrom().atStartOfDay()));
        }
        // The upper bound is the last instant of regDateTo, so records created any time on that
        // day are included; the lower bound starts at midnight of regDateFrom.
        if (cond.regDateTo() != null) {
            where.and(authority.createdAt.loe(cond.regDateTo().atTime(LocalTime.MAX)));
        }

        // 데이터 조회
        JPAQuery<Authority> query = queryFactory
                .selectFrom(authority)
                .where(where,
                    scopePolicyEngine.readable(MenuCode.AUTHORITIES.getCode(), null, authority.createdBy))
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize());

        // 정렬 (Pageable Sort 매핑)
        for (Sort.Order order : pageable.getSort()) {
            // Sort orders are appended in the sequence Pageable gives them, so earlier ones take
            // precedence.
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            // Only these property names map to columns, and accessId is an alias of the key. Any
            // other name, such as an unexpected sortField passed from the service, is skipped
            // without error.
            switch (order.getProperty()) {
                case "authoritiesKey" -> query.orderBy(
                        new OrderSpecifier<>(direction, authority.authoritiesKey));
                case "accessId" -> query.orderBy(
                        new OrderSpecifier<>(direction, authority.authoritiesKey)); // accessId = authoritiesKey 별칭
                case "authoritiesName" -> query.orderBy(
                        new OrderSpecifier<>(direction, authority.authoritiesName));
                case "createdAt" -> query.orderBy(
                        new OrderSpecifier<>(direction, authority.createdAt));
                default -> {
                    // 알 수 없는 필드 → 무시
                }
            }
        }

        // The count query below reuses the same where builder and scope predicate but has no
        // offset or limit, so total covers every readable matching row.
        List<Authority> content = query.fetch();

        // 카운트 쿼리
        Long totalCount = queryFactory
                .select(authority.count())
                .from(authority)
                .where(where,
                    scopePolicyEngine.readable(MenuCode.AUTHORITIES.getCode(), null, authority.createdBy))
                .fetchOne();

        // A null count is treated as zero.
        long total = totalCount != null ? totalCount : 0L;
        return new PageImpl<>(content, pageable, total);
    }

    @Override
    public List<Authority> searchByKeywords(List<String> keywords, Long typeKey, int limit) {
        // A null or empty keyword list returns an empty immutable list without querying.
        if (keywords == null || keywords.isEmpty()) {
            return List.of();
        }
        QAuthority authority = QAuthority.authority;
        BooleanBuilder where = new BooleanBuilder();
        BooleanBuilder keywordOr = new BooleanBuilder();
        for (String kw : keywords) {
            // Null and blank entries are skipped; the rest are trimmed before matching.
            if (kw == null || kw.isBlank()) continue;
            keywordOr.or(authority.authoritiesName.containsIgnoreCase(kw.trim()));
        }
        where.and(keywordOr);
        // Narrows to rows whose type has the given category code; null typeKey leaves all types
        // in.
        if (typeKey != null) {
            where.and(authority.authoritiesType.categoryCode.eq(typeKey));
        }
        // Fetch-joins the type so callers can read it without further loads, and returns the
        // newest rows first, capped at limit.
        return queryFactory
                .selectFrom(authority)
                .leftJoin(authority.authoritiesType).fetchJoin()
                .where(where)
                .orderBy(authority.createdAt.desc())
                .limit(limit)
                .fetch();
    }
}
