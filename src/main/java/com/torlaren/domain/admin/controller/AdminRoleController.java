/*
 * Admin REST endpoints for role groups and their menu permissions. Role lists come from
 * RoleService, while the menu list and each role's permissions come from PermissionService. A
 * role's stored permission rows are reshaped by PermissionViewMapper into a per-menu grid before
 * returning. Saving sends the request's permission list for that role to the service in one call.
 */
package com.torlaren.domain.admin.controller;

import com.torlaren.domain.admin.dto.PermissionViewMapper;
import com.torlaren.domain.admin.dto.RolePermissionDto;
import com.torlaren.domain.admin.dto.RolePermissionSaveRequest;
import com.torlaren.domain.admin.service.PermissionService;
import com.torlaren.domain.admin.service.RoleService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/roles")
@RequiredArgsConstructor
public class AdminRoleController {

    private final RoleService roleService;
    private final PermissionService permissionService;

    @ApiDocumentResponse
    @Operation(summary = "권한 그룹 리스트 조회")
    @GetMapping("/list")
    public RestResponse getRoles() {
        return new RestResponse(roleService.getAllRoles());
    }
    
    @ApiDocumentResponse
    @Operation(summary = "할당 가능한 권한 그룹 리스트 조회")
    @GetMapping("/assignable-list")
    public RestResponse getAssignableRoles() {
        // Separate from the full list at /list; which roles count as assignable is decided inside
        // RoleService.
        return new RestResponse(roleService.getAssignableRoles());
    }

    // --- Permissions API ---

    @ApiDocumentResponse
    @Operation(summary = "메뉴 리스트 조회")
    @GetMapping("/menus")
    public RestResponse getMenus() {
        return new RestResponse(permissionService.getAllMenusFromEnum());
    }

    @ApiDocumentResponse
    @Operation(summary = "권한 그룹별 권한 맵 조회")
    @GetMapping("/{roleKey}/permissions")
    public RestResponse getPermissions(@PathVariable Long roleKey) {
        List<RolePermissionDto> rolePerms = permissionService.getPermissions(roleKey);
        // The resulting map covers every grantable menu, not only the menus this role holds, so
        // the client always gets a full grid, even for a role with no permissions.
        return new RestResponse(PermissionViewMapper.toMap(rolePerms));
    }

    @ApiDocumentResponse
    @Operation(summary = "권한 그룹별 권한 저장")
    @PostMapping("/{roleKey}/permissions")
    public RestResponse savePermissions(@PathVariable Long roleKey, @RequestBody RolePermissionSaveRequest req) {
        // Only the body's permissions list is used; the role comes from the path.
        permissionService.savePermissions(roleKey, req.permissions());
        return RestResponse.OK();
    }
}
