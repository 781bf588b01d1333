/*
 * Admin REST endpoints for user accounts: paged search, detail, login-ID check, registration,
 * update and deletion. Each handler delegates to UserService and wraps the outcome in
 * RestResponse, and the write handlers return a bare OK. Register and modify bodies pass Bean
 * Validation before the service is called, and every write uses POST with the action named in the
 * path.
 */
package com.torlaren.domain.admin.controller;

import com.torlaren.domain.admin.dto.UserRegistRequestDto;
import com.torlaren.domain.admin.dto.UserUpdateRequestDto;
import com.torlaren.domain.admin.service.UserService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/users")
@RequiredArgsConstructor
public class AdminUserController {

    private final UserService userService;

    @ApiDocumentResponse
    @Operation(summary = "사용자 목록 조회")
    @GetMapping("/list")
    public RestResponse getUsers(
            @RequestParam Map<String, Object> allParams) {
        // Same paging scheme as the audit list: defaults of 1 and 10, and NumberFormatException
        // for a non-numeric value. The full parameter map is passed on to the service.
        int page = Integer.parseInt(allParams.getOrDefault("page", "1").toString());
        int size = Integer.parseInt(allParams.getOrDefault("size", "10").toString());

        return new RestResponse(userService.getUsers(allParams, page, size));
    }

    @ApiDocumentResponse
    @Operation(summary = "사용자 상세 조회")
    @GetMapping("/detail/{userKey}")
    public RestResponse detail(@PathVariable Long userKey) {
        return new RestResponse(userService.getUser(userKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "아이디 중복 확인")
    @GetMapping("/exists")
    public RestResponse checkLoginIdExists(@RequestParam String loginId) {
        // Returns the service's boolean as is, so true means the login ID is already present.
        return new RestResponse(userService.isLoginIdExists(loginId));
    }

    @ApiDocumentResponse
    @Operation(summary = "사용자 등록")
    @PostMapping("/regist")
    public RestResponse registerUser(@Valid @RequestBody UserRegistRequestDto dto) {
        // Because of @Valid, a body that breaks the DTO constraints, such as a 3-character
        // loginId, is rejected before this line runs.
        userService.registerUser(dto);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "사용자 정보 수정")
    @PostMapping("/modify/{userKey}")
    public RestResponse modify(@PathVariable Long userKey, @Valid @RequestBody UserUpdateRequestDto dto) {
        userService.updateUser(userKey, dto);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "사용자 삭제")
    @PostMapping("/remove/{userKey}")
    public RestResponse remove(@PathVariable Long userKey) {
        userService.deleteUser(userKey);
        return RestResponse.OK();
    }
}
