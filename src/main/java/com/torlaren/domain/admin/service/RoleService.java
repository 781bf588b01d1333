/*
 * Lists every role, and the subset the current admin may assign.
 */
package com.torlaren.domain.admin.service;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.torlaren.domain.admin.dto.RoleResponseDto;
import com.torlaren.domain.admin.repository.RoleRepository;
import com.torlaren.domain.user.model.code.SystemManagerGrade;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.utils.SecurityContextHelper;

import lombok.RequiredArgsConstructor;

@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class RoleService {

    private final RoleRepository roleRepository;

    public List<RoleResponseDto> getAllRoles() {
        return roleRepository.findAll().stream().map(RoleResponseDto::from).toList();
    }

    /** ROOT가 아닌 관리자는 ROOT 역할을 줄 수 없다 */
    public List<RoleResponseDto> getAssignableRoles() {
        // With no authenticated admin, root is false, so ROOT roles are filtered out.
        AdminUser current = SecurityContextHelper.getAuthenticatedAdmin();
        boolean root = current != null && current.isRoot();
        // A root admin gets every role. Anyone else gets every role except those whose name
        // SystemManagerGrade.isRoot accepts.
        return getAllRoles().stream().filter(r -> root || !SystemManagerGrade.isRoot(r.roleName())).toList();
    }
}
