/*
 * Data access for role permissions. It offers lookups by role, a lookup by role, menu code and
 * action, and a bulk delete of a role's rows.
 */
package com.torlaren.domain.admin.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

import com.torlaren.domain.admin.entity.RolePermission;
import com.torlaren.domain.admin.enums.ActionType;

public interface RolePermissionRepository extends JpaRepository<RolePermission, Long> {

    /**
     * Derived query that navigates role.roleKey.
     */
    List<RolePermission> findByRoleRoleKey(Long roleKey);

    /**
     * UK_ROLE_PERMISSION limits the result to at most one row, which fits the Optional return.
     */
    Optional<RolePermission> findByRoleRoleKeyAndMenuMenuCodeAndActionType(Long roleKey, String menuCode, ActionType actionType);

    /**
     * The JPQL bulk delete bypasses the persistence context. Pending changes are flushed first,
     * and the context is cleared afterwards so previously loaded rows are not served stale.
     */
    @Modifying(flushAutomatically = true, clearAutomatically = true)
    @Query("DELETE FROM RolePermission rp WHERE rp.role.roleKey = :roleKey")
    void deleteByRoleKey(Long roleKey);
}
