package com.torlaren.domain.copyright.repository;

import static com.torlaren.global.utils.object.EcoStringUtil.digitsOf;

import com.torlaren.domain.copyright.dto.request.CopyrightSearchCondition;
import com.torlaren.domain.copyright.entity.CopyrightReadModel;
import com.torlaren.domain.copyright.entity.QCopyrightAuthorities;
import com.torlaren.domain.copyright.entity.QCopyrightReadModel;
import com.torlaren.domain.copyright.entity.QCopyrightRightsHolder;
import com.torlaren.domain.copyright.entity.QCopyrightRightsType;
import com.torlaren.domain.copyright.entity.RightsType;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPAExpressions;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.util.StringUtils;

@RequiredArgsConstructor
public class CopyrightReadModelRepositoryCustomImpl implements CopyrightReadModelRepositoryCustom {

    /**
     * Injected by the constructor that Lombok generates for final fields.
     */
    private final JPAQueryFactory queryFactory;
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * Every filter is optional and joined with AND. keyword matches the name or, by its digits,
     * the key; authorityName matches any linked authority or rights holder, author only the linked
     * authorities; relationship and rightsAcType are article-code keys; acquiredRights is a
     * RightsType constant name. Unknown enum names are dropped.
     */
    @Override
    public Page<CopyrightReadModel> search(CopyrightSearchCondition cond, Pageable pageable) {
        QCopyrightReadModel rm = QCopyrightReadModel.copyrightReadModel;
        BooleanBuilder where = new BooleanBuilder();

        // A null condition leaves the builder empty, so only the scope predicate filters.
        if (cond != null) {
            if (StringUtils.hasText(cond.keyword())) {
                String kw = cond.keyword().trim();
                BooleanBuilder keyword = new BooleanBuilder(rm.copyrightName.containsIgnoreCase(kw));
                Long key = digitsOf(kw);
                if (key != null) {
                    keyword.or(rm.copyrightKey.eq(key));
                }
                where.and(keyword);
            }
            if (StringUtils.hasText(cond.accessId())) {
                // accessId only narrows by key; if digitsOf yields null, this filter is skipped
                // rather than matching nothing.
                Long key = digitsOf(cond.accessId());
                if (key != null) {
                    where.and(rm.copyrightKey.eq(key));
                }
            }
            // The trimmed name matches, case-insensitively, an authority linked either as author
            // (authorNamed) or as rights holder; either EXISTS being true is enough.
            if (StringUtils.hasText(cond.authorityName())) {
                String name = cond.authorityName().trim();
                QCopyrightRightsHolder rh = QCopyrightRightsHolder.copyrightRightsHolder;
                where.and(authorNamed(rm, name).or(JPAExpressions.selectOne().from(rh)
                        .where(rh.copyright.copyrightKey.eq(rm.copyrightKey),
                                rh.authorities.authoritiesName.containsIgnoreCase(name))
                        .exists()));
            }
            if (StringUtils.hasText(cond.author())) {
                where.and(authorNamed(rm, cond.author().trim()));
            }
            if (StringUtils.hasText(cond.relationship())) {
                where.and(rm.relationshipToAuthor.eq(cond.relationship().trim()));
            }
            if (StringUtils.hasText(cond.rightsAcType())) {
                where.and(rm.rightsAcType.eq(cond.rightsAcType().trim()));
            }
            // Only exactly Y or N filters, Y meaning true; null, blank or any other value leaves
            // isActive unfiltered.
            if ("Y".equals(cond.isActive()) || "N".equals(cond.isActive())) {
                where.and(rm.isActive.eq("Y".equals(cond.isActive())));
            }
            if (StringUtils.hasText(cond.acquiredRights())) {
                try {
                    // valueOf throws IllegalArgumentException for a name that is not a constant,
                    // and the catch below then drops this filter instead of failing the search.
                    RightsType type = RightsType.valueOf(cond.acquiredRights().trim());
                    QCopyrightRightsType rt = QCopyrightRightsType.copyrightRightsType;
                    where.and(JPAExpressions.selectOne().from(rt)
                            .where(rt.copyright.copyrightKey.eq(rm.copyrightKey), rt.rightsType.eq(type))
                            .exists());
                } catch (IllegalArgumentException ignored) {
                    // 알 수 없는 권리 유형은 무시
                }
            }
        }

        // The scope predicate gets null for the institution path and rm.createdBy as the creator
        // path.
        JPAQuery<CopyrightReadModel> query = queryFactory
                .selectFrom(rm)
                .where(where, scopePolicyEngine.readable(MenuCode.COPYRIGHT_LIST.getCode(), null, rm.createdBy))
                .orderBy(rm.copyrightKey.desc());
        // An unpaged pageable, as used for export, skips offset and limit and fetches every match.
        if (pageable.isPaged()) {
            query.offset(pageable.getOffset()).limit(pageable.getPageSize());
        }
        List<CopyrightReadModel> content = query.fetch();

        // Repeats the same where and scope predicate without ordering or paging; a null result
        // from fetchOne falls back to 0 below.
        Long total = queryFactory
                .select(rm.count())
                .from(rm)
                .where(where, scopePolicyEngine.readable(MenuCode.COPYRIGHT_LIST.getCode(), null, rm.createdBy))
                .fetchOne();

        return new PageImpl<>(content, pageable, total != null ? total : 0L);
    }

    /**
     * Correlated EXISTS: true when an authority linked to the current read-model row has a name
     * that contains the text, ignoring case.
     */
    private com.querydsl.core.types.dsl.BooleanExpression authorNamed(QCopyrightReadModel rm, String name) {
        QCopyrightAuthorities ca = QCopyrightAuthorities.copyrightAuthorities;
        return JPAExpressions.selectOne().from(ca)
                .where(ca.copyright.copyrightKey.eq(rm.copyrightKey),
                        ca.authorities.authoritiesName.containsIgnoreCase(name))
                .exists();
    }
}
