/*
 * Builds one Querydsl predicate from the soft-delete flag, the read scope for USER_MGMT and the
 * optional filters. It uses that predicate for a sorted page of users, with role and institution
 * fetched in the same query. It reuses the predicate for a count that feeds the pagination block.
 */
package com.torlaren.domain.admin.repository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.util.StringUtils;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.impl.JPAQueryFactory;
import com.torlaren.domain.admin.dto.UserResponseDto;
import com.torlaren.domain.admin.entity.QUser;
import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;

import lombok.RequiredArgsConstructor;

/**
 * 사용자 목록: 삭제되지 않은 사용자, 조회 범위, 필터 keyword(아이디/이름), roleKey, instKey
 */
@RequiredArgsConstructor
public class UserRepositoryCustomImpl implements UserRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    private final ScopePolicyEngine scopePolicyEngine;

    @Override
    public PagingResponse<List<UserResponseDto>> findByFilters(Map<String, Object> filters, Pageable pageable) {
        QUser user = QUser.user;
        // Starting from deleteYn = N keeps soft-deleted users out of both the page and the count.
        // ScopePolicyEngine receives the institution key and user key paths so its predicate can
        // restrict rows by them.
        BooleanBuilder builder = new BooleanBuilder(user.deleteYn.eq(YesOrNo.N));
        builder.and(scopePolicyEngine.readable(MenuCode.USER_MGMT.getCode(), user.institution.instKey, user.userKey));

        // Filter values are cast to String, so a non-String value throws ClassCastException. A
        // null or blank value skips its filter.
        String keyword = (String) filters.get("keyword");
        if (StringUtils.hasText(keyword)) {
            // Matches a case-insensitive substring of either loginId or userName.
            builder.and(user.loginId.containsIgnoreCase(keyword).or(user.userName.containsIgnoreCase(keyword)));
        }
        String roleKey = (String) filters.get("roleKey");
        if (StringUtils.hasText(roleKey)) {
            // A non-numeric roleKey makes Long.valueOf throw NumberFormatException. The same holds
            // for instKey below.
            builder.and(user.role.roleKey.eq(Long.valueOf(roleKey)));
        }
        String instKey = (String) filters.get("instKey");
        if (StringUtils.hasText(instKey)) {
            builder.and(user.institution.instKey.eq(Long.valueOf(instKey)));
        }

        // Defaults to newest first. In the loop, the last recognised sort property wins and
        // unknown ones are ignored. For example, sorting by loginId ascending and then by an
        // unknown name orders by loginId ascending.
        OrderSpecifier<?> orderSpecifier = user.createdAt.desc();
        for (Sort.Order order : pageable.getSort()) {
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            switch (order.getProperty()) {
                case "loginId" -> orderSpecifier = new OrderSpecifier<>(direction, user.loginId);
                case "userName" -> orderSpecifier = new OrderSpecifier<>(direction, user.userName);
                case "createdAt" -> orderSpecifier = new OrderSpecifier<>(direction, user.createdAt);
                default -> { }
            }
        }

        // These are inner fetch joins, so only users with both a role and an institution appear in
        // the page. userKey descending breaks ties, keeping the order stable across pages.
        List<User> results = queryFactory.selectFrom(user)
                .join(user.role).fetchJoin()
                .join(user.institution).fetchJoin()
                .where(builder)
                .orderBy(orderSpecifier, user.userKey.desc())
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize())
                .fetch();
        // Same predicate, with no ordering or paging. A count query returns a single row.
        Long total = queryFactory.select(user.count()).from(user).where(builder).fetchOne();

        Pagination pagination = new Pagination();
        // Pageable's page index is zero-based and Pagination takes a one-based page, so index 0
        // becomes page 1. The total is narrowed to int.
        pagination.setPageInfo(pageable.getPageNumber() + 1, pageable.getPageSize(), -1, 10, total.intValue());
        return PagingResponse.<List<UserResponseDto>>builder()
                .pagination(pagination)
                .listData(results.stream().map(UserResponseDto::from).toList())
                .build();
    }
}
