/*
 * Builds one QueryDSL predicate from a ProjectSearchCondition and runs it twice: once with offset,
 * limit and sort to fetch the page content, and once as a count for the page total. Both queries
 * add the same readability predicate from ScopePolicyEngine for the AC_PROJECTS menu, so the total
 * agrees with the rows. Condition fields that are unset add no clause. Front-end sort names are
 * mapped onto Project columns.
 */
package com.torlaren.domain.project.repository;

import static com.torlaren.global.utils.object.EcoStringUtil.digitsOf;

import com.torlaren.domain.project.dto.request.ProjectSearchCondition;
import com.torlaren.domain.project.entity.Project;
import com.torlaren.domain.project.entity.QProject;
import com.torlaren.domain.project.entity.QProjectManager;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.jpa.JPAExpressions;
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
public class ProjectRepositoryCustomImpl implements ProjectRepositoryCustom {

    /**
     * Builds both the content query and the count query.
     */
    private final JPAQueryFactory queryFactory;
    /**
     * Supplies the per-user readability predicate, which is evaluated against project.createdBy.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    @Override
    public Page<Project> search(ProjectSearchCondition cond, Pageable pageable) {
        QProject project = QProject.project;
        // Collects the filters with AND; when it stays empty it adds no clause, and every readable
        // project matches.
        BooleanBuilder where = new BooleanBuilder();

        // 1. 통합 검색 (프로젝트명 또는 PR- 키)
        if (StringUtils.hasText(cond.keyword())) {
            // The keyword matches the name, OR the exact projectKey when digitsOf yields a number.
            // The two are grouped in their own builder so the OR does not spread to the other
            // filters.
            String kw = cond.keyword().trim();
            BooleanBuilder keywordCondition = new BooleanBuilder();
            keywordCondition.or(project.projectName.containsIgnoreCase(kw));
            Long key = digitsOf(kw);
            if (key != null) {
                keywordCondition.or(project.projectKey.eq(key));
            }
            where.and(keywordCondition);
        }

        // 2. 개별 필터
        if (StringUtils.hasText(cond.projectName())) {
            where.and(project.projectName.containsIgnoreCase(cond.projectName().trim()));
        }
        // accessId filters by projectKey only when digitsOf returns a number; otherwise the field
        // is ignored rather than matching nothing.
        if (StringUtils.hasText(cond.accessId())) {
            Long key = digitsOf(cond.accessId());
            if (key != null) {
                where.and(project.projectKey.eq(key));
            }
        }
        // The manager filter uses an EXISTS subquery, so a project with several matching managers
        // still appears only once and no join is needed.
        if (StringUtils.hasText(cond.managerName())) {
            QProjectManager pm = QProjectManager.projectManager;
            where.and(JPAExpressions.selectOne()
                    .from(pm)
                    .where(pm.project.eq(project),
                            pm.user.userName.containsIgnoreCase(cond.managerName().trim()))
                    .exists());
        }
        // A blank value or "ALL" means no filter. "y" becomes Y after trim and upper-case. A value
        // that is not a YesOrNo name throws in valueOf, is caught, and the filter is skipped.
        if (StringUtils.hasText(cond.isActive()) && !"ALL".equalsIgnoreCase(cond.isActive())) {
            try {
                where.and(project.isActive.eq(YesOrNo.valueOf(cond.isActive().trim().toUpperCase())));
            } catch (IllegalArgumentException ignored) {}
        }

        // 3. 기간 필터
        if (cond.startDateFrom() != null) {
            where.and(project.startDate.goe(cond.startDateFrom()));
        }
        if (cond.startDateTo() != null) {
            where.and(project.startDate.loe(cond.startDateTo()));
        }
        if (cond.endDateFrom() != null) {
            where.and(project.endDate.goe(cond.endDateFrom()));
        }
        if (cond.endDateTo() != null) {
            where.and(project.endDate.loe(cond.endDateTo()));
        }
        // createdAt holds a date-time, so the from-day starts at midnight and the to-day ends at
        // LocalTime.MAX. Both bounds cover the whole day: regDateTo D keeps a row created at D
        // 23:59:59.
        if (cond.regDateFrom() != null) {
            where.and(project.createdAt.goe(cond.regDateFrom().atStartOfDay()));
        }
        if (cond.regDateTo() != null) {
            where.and(project.createdAt.loe(cond.regDateTo().atTime(LocalTime.MAX)));
        }

        // Offset and limit come from pageable; for example, page 2 with size 20 skips 40 rows.
        JPAQuery<Project> query = queryFactory.selectFrom(project)
                .where(where, scopePolicyEngine.readable(MenuCode.AC_PROJECTS.getCode(), null, project.createdBy))
                .offset(pageable.getOffset())
                .limit(pageable.getPageSize());

        // 프론트 sortField 값 → QProject 필드 매핑
        for (Sort.Order order : pageable.getSort()) {
            Order direction = order.isAscending() ? Order.ASC : Order.DESC;
            // Unknown sort properties fall to the default branch and are ignored; "accessId" and
            // "regDate" are aliases for projectKey and createdAt.
            switch (order.getProperty()) {
                case "projectName" -> query.orderBy(new OrderSpecifier<>(direction, project.projectName));
                case "projectKey", "accessId" -> query.orderBy(new OrderSpecifier<>(direction, project.projectKey));
                case "startDate" -> query.orderBy(new OrderSpecifier<>(direction, project.startDate));
                case "endDate" -> query.orderBy(new OrderSpecifier<>(direction, project.endDate));
                case "isActive" -> query.orderBy(new OrderSpecifier<>(direction, project.isActive));
                case "createdAt", "regDate" -> query.orderBy(new OrderSpecifier<>(direction, project.createdAt));
                default -> { }
            }
        }
        // Appended after any requested order as a final tie-breaker, so rows with equal sort
        // values keep a fixed order across pages. With no sort requested, this is the only
        // ordering.
        query.orderBy(project.projectKey.desc());

        List<Project> content = query.fetch();

        // The count uses the same where and scope predicate as the content query, but without
        // offset, limit or order.
        Long totalCount = queryFactory.select(project.count())
                .from(project)
                .where(where, scopePolicyEngine.readable(MenuCode.AC_PROJECTS.getCode(), null, project.createdBy))
                .fetchOne();

        // A null count is treated as zero.
        return new PageImpl<>(content, pageable, totalCount == null ? 0L : totalCount);
    }
}
