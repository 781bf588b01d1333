/*
 * Applies menu permissions and data scopes for the logged-in admin. getPermissionScope resolves
 * the scope for the current user, menu and action: no user or no grant gives NONE, and a ROOT user
 * gets ALL before any grant is read. checkPermission rejects only NONE. checkScope tests one
 * loaded object against the scope, and readable turns the scope into a Querydsl predicate for list
 * queries. GROUP compares institution keys and falls back to the creator's institution when the
 * object or query has none of its own.
 */
package com.torlaren.global.utils;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Component;

import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.jpa.JPAExpressions;
import com.querydsl.jpa.impl.JPAQueryFactory;
import com.torlaren.domain.admin.entity.QUser;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.admin.service.PermissionService;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.CreatedByAware;
import com.torlaren.global.model.InstitutionAware;
import com.torlaren.global.model.ScopeAware;

import lombok.RequiredArgsConstructor;

/**
 * 메뉴 권한과 데이터 범위(ALL 전체, GROUP 같은 기관, SELF 본인)를 적용한다. ROOT는 항상 ALL.
 */
@Component
@RequiredArgsConstructor
public class ScopePolicyEngine {

    private final PermissionService permissionService;
    private final JPAQueryFactory queryFactory;

    /** 메뉴/행위 권한이 없으면 AccessDeniedException */
    public void checkPermission(String menuCode, ActionType action) {
        // Any of ALL, GROUP or SELF passes here. Whether a given row is within that scope is
        // decided by checkScope or readable.
        if ("NONE".equals(getPermissionScope(menuCode, action.name()))) {
            throw new AccessDeniedException("권한이 없습니다. [" + menuCode + ":" + action + "]");
        }
    }

    /** 대상이 현재 사용자의 범위 밖이면 AccessDeniedException */
    public void checkScope(ScopeAware target, ActionType action, String menuCode) {
        String scope = getPermissionScope(menuCode, action.name());
        AdminUser user = SecurityContextHelper.getAuthenticatedAdmin();
        // NONE, and any unknown value, falls to default and is denied. With no logged-in user the
        // scope is NONE, so user is never dereferenced.
        boolean allowed = switch (scope) {
            case "ALL" -> true;
            // A user without an institution always fails GROUP, even when the target's institution
            // is also null, because the null check runs before equals.
            case "GROUP" -> user.getInstKey() != null && user.getInstKey().equals(instKeyOf(target));
            // A target that does not carry a creator can never pass SELF.
            case "SELF" -> target instanceof CreatedByAware c && user.getAdminNo().equals(c.getCreatedBy());
            default -> false;
        };
        if (!allowed) {
            throw new AccessDeniedException("데이터 접근 범위를 벗어났습니다. [" + menuCode + ":" + action + "]");
        }
    }

    /** 현재 사용자의 범위 (ALL/GROUP/SELF/NONE) */
    public String getPermissionScope(String menuCode, String action) {
        AdminUser user = SecurityContextHelper.getAuthenticatedAdmin();
        if (user == null) {
            return "NONE";
        }
        // ROOT is tested before the grant lookup, so a ROOT user needs no permission rows.
        if (user.isRoot()) {
            return "ALL";
        }
        // A role without this menu and action grant yields NONE before the stored scope is read.
        if (!permissionService.hasPermission(user.getRoleKey(), menuCode, action)) {
            return "NONE";
        }
        return permissionService.getPermissionScope(user.getRoleKey(), menuCode, action);
    }

    public Long getInstKeyByUserKey(Long userKey) {
        if (userKey == null) {
            return null;
        }
        QUser user = QUser.user;
        return queryFactory.select(user.institution.instKey).from(user).where(user.userKey.eq(userKey)).fetchOne();
    }

    /**
     * 조회 범위 조건. 제한이 없으면 null. 기관 경로가 없으면 작성자의 기관으로 판단한다.
     */
    public BooleanExpression readable(String menuCode, NumberPath<Long> instKeyPath, NumberPath<Long> creatorKeyPath) {
        AdminUser user = SecurityContextHelper.getAuthenticatedAdmin();
        if (user == null) {
            return null;
        }
        return switch (getPermissionScope(menuCode, ActionType.READ.name())) {
            // Querydsl's where skips null predicates, so ALL adds no condition to the caller's
            // query.
            case "ALL" -> null;
            case "GROUP" -> {
                if (instKeyPath != null) {
                    yield instKeyPath.eq(user.getInstKey());
                }
                // A separately aliased QUser keeps the subquery from sharing an alias with the
                // outer query. A row matches when its creator is any user of the admin's
                // institution.
                QUser u = new QUser("scopeUser");
                yield creatorKeyPath.in(JPAExpressions.select(u.userKey).from(u).where(u.institution.instKey.eq(user.getInstKey())));
            }
            case "SELF" -> creatorKeyPath.eq(user.getAdminNo());
            // A constant false predicate makes the query return no rows instead of throwing.
            default -> Expressions.FALSE.isTrue();
        };
    }

    /**
     * The object's own institution is used first, then the creator's institution via one query,
     * and otherwise null, which fails GROUP.
     */
    private Long instKeyOf(ScopeAware target) {
        if (target instanceof InstitutionAware i) {
            return i.getInstKey();
        }
        if (target instanceof CreatedByAware c) {
            return getInstKeyByUserKey(c.getCreatedBy());
        }
        return null;
    }
}
