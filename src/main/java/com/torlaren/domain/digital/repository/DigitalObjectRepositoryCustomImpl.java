/*
 * Builds an optional-filter Querydsl predicate over digital objects, including filters on the
 * joined institution name and registering user name. It runs that predicate as a page query and
 * then as a count. The page query fetch-joins institution and user so their data loads with each
 * row; the count uses plain left joins under the same aliases so the same predicate and scope
 * expression resolve. Both apply the scope-policy predicate built from the joined institution and
 * user keys.
 */
package com.torlaren.domain.digital.repository;

import com.torlaren.domain.admin.entity.QInstitution;
import com.torlaren.domain.admin.entity.QUser;
import com.torlaren.domain.digital.dto.DigitalObjectSearchCondition;
import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.domain.digital.entity.QDigitalObject;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.util.StringUtils;

@RequiredArgsConstructor
public class DigitalObjectRepositoryCustomImpl implements DigitalObjectRepositoryCustom {

    private final JPAQueryFactory queryFactory;
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * Every filter is optional and joined with AND. keyword matches the file name, the access ID or
     * the description; dates are yyyy-MM-dd and unparseable ones are dropped.
     */
    @Override
    public Page<DigitalObject> search(DigitalObjectSearchCondition cond, Pageable pageable, String sortOrder) {
        QDigitalObject d = QDigitalObject.digitalObject;
        // Named aliases shared by the filters, the scope predicate and both queries; each query
        // must join under these same names or the predicate has nothing to bind to.
        QInstitution inst = new QInstitution("inst");
        QUser user = new QUser("regUser");
        BooleanBuilder where = new BooleanBuilder();

        if (cond != null) {
            if (StringUtils.hasText(cond.keyword())) {
                String kw = cond.keyword().trim();
                where.and(d.objectName.containsIgnoreCase(kw)
                        .or(d.accessId.containsIgnoreCase(kw))
                        .or(d.description.containsIgnoreCase(kw)));
            }
            // ALL, in any case, means no extension filter; otherwise the trimmed value must equal
            // the extension, ignoring case.
            if (StringUtils.hasText(cond.fileExt()) && !"ALL".equalsIgnoreCase(cond.fileExt())) {
                where.and(d.fileExt.equalsIgnoreCase(cond.fileExt().trim()));
            }
            if (StringUtils.hasText(cond.description())) {
                where.and(d.description.containsIgnoreCase(cond.description().trim()));
            }
            // A left join leaves inst null for objects without an institution, so this filter,
            // once set, excludes those objects.
            if (StringUtils.hasText(cond.institution())) {
                where.and(inst.instName.containsIgnoreCase(cond.institution().trim()));
            }
            if (StringUtils.hasText(cond.register())) {
                where.and(user.userName.containsIgnoreCase(cond.register().trim()));
            }
            // A missing or unparseable date comes back null and its bound is skipped.
            LocalDate from = parseDate(cond.regDateFrom());
            if (from != null) {
                where.and(d.regDate.goe(from.atStartOfDay()));
            }
            LocalDate to = parseDate(cond.regDateTo());
            // The end day is inclusive, since LocalTime.MAX is the last nanosecond of the day;
            // with from equal to to, the search covers that whole day.
            if (to != null) {
                where.and(d.regDate.loe(to.atTime(LocalTime.MAX)));
            }
        }

        // Left joins keep objects that have no institution or user. fetchJoin loads both
        // associations in the same select.
        JPAQuery<DigitalObject> query = queryFactory
                .selectFrom(d)
                .leftJoin(d.institution, inst).fetchJoin()
                .leftJoin(d.user, user).fetchJoin()
                .where(where, scopePolicyEngine.readable(MenuCode.DIGITAL_OBJECT.getCode(), inst.instKey, user.userKey))
                .orderBy("ASC".equalsIgnoreCase(sortOrder) ? d.digitalObjectKey.asc() : d.digitalObjectKey.desc());
        // An unpaged pageable, as used for export, skips offset and limit and fetches every match.
        if (pageable.isPaged()) {
            query.offset(pageable.getOffset()).limit(pageable.getPageSize());
        }
        List<DigitalObject> content = query.fetch();

        // No fetchJoin here: Hibernate rejects a fetch join when the owner of the fetched
        // association is not in the select list, as in a count. A null count falls back to 0
        // below.
        Long total = queryFactory
                .select(d.count())
                .from(d)
                .leftJoin(d.institution, inst)
                .leftJoin(d.user, user)
                .where(where, scopePolicyEngine.readable(MenuCode.DIGITAL_OBJECT.getCode(), inst.instKey, user.userKey))
                .fetchOne();

        return new PageImpl<>(content, pageable, total != null ? total : 0L);
    }

    private LocalDate parseDate(String value) {
        // Blank gives null. LocalDate.parse takes ISO yyyy-MM-dd, and any parse error also gives
        // null, so bad input widens the search rather than failing it.
        if (!StringUtils.hasText(value)) return null;
        try {
            return LocalDate.parse(value.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
