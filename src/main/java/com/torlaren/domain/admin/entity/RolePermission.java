/*
 * One row grants one role one action on one menu, together with a data scope. UK_ROLE_PERMISSION
 * allows at most one row per role, menu and action. PermissionService relies on that when it
 * fetches a single scope with findByRoleRoleKeyAndMenuMenuCodeAndActionType. Rows are never edited
 * here; PermissionService.savePermissions deletes a role's rows and builds new ones through the
 * builder constructor.
 */
package com.torlaren.domain.admin.entity;

import org.hibernate.annotations.Comment;

import com.torlaren.domain.admin.enums.AccessScope;
import com.torlaren.domain.admin.enums.ActionType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 역할별 메뉴 행위 권한과 데이터 범위
 */
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "role_permission", uniqueConstraints = @UniqueConstraint(
        name = "UK_ROLE_PERMISSION", columnNames = {"role_key", "menu_code", "action_type"}))
@Comment("역할 권한")
public class RolePermission {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "role_permission_key")
    private Long rolePermissionKey;

    // Lazy: the Role is loaded on first access, which needs an open persistence context.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "role_key", nullable = false, foreignKey = @ForeignKey(name = "FK_ROLE_PERMISSION_TO_ROLE"))
    private Role role;

    // Joins on Menu's key. MenuRepository declares that key as a String, so menu_code holds the
    // menu code itself.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "menu_code", nullable = false, foreignKey = @ForeignKey(name = "FK_ROLE_PERMISSION_TO_MENU"))
    private Menu menu;

    // Stored by constant name, so renaming an ActionType constant leaves existing rows unreadable.
    // Names must also fit in 20 characters.
    @Enumerated(EnumType.STRING)
    @Column(name = "action_type", nullable = false, length = 20)
    @Comment("행위")
    private ActionType actionType;

    // PermissionService.getPermissionScope returns this value's name() as the role's scope for the
    // menu and action.
    @Enumerated(EnumType.STRING)
    @Column(name = "access_scope", nullable = false, length = 20)
    @Comment("데이터 범위")
    private AccessScope accessScope;

    // The builder routes through this constructor. The key stays null for the database to assign.
    @Builder
    public RolePermission(Role role, Menu menu, ActionType actionType, AccessScope accessScope) {
        this.role = role;
        this.menu = menu;
        this.actionType = actionType;
        this.accessScope = accessScope;
    }
}
