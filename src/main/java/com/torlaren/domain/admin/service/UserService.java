/*
 * Manages administrator user accounts: paged listing, login ID checks, lookup, creation, update
 * and deletion over the user, role and institution repositories. Each write first passes the scope
 * policy engine. Creation uses a menu-level permission check, while update and delete check
 * against the target user. The role and institution are then resolved before the user is touched.
 * Creation and update share validateAndGetInstKey, which stops non-root callers from granting or
 * editing the root grade and may replace the requested institution with the caller's own. Error
 * text comes from the message source in the current locale.
 */
package com.torlaren.domain.admin.service;

import com.torlaren.domain.admin.dto.UserRegistRequestDto;
import com.torlaren.domain.admin.dto.UserResponseDto;
import com.torlaren.domain.admin.dto.UserUpdateRequestDto;
import com.torlaren.domain.admin.entity.Institution;
import com.torlaren.domain.admin.entity.Role;
import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.admin.repository.InstitutionRepository;
import com.torlaren.domain.admin.repository.RoleRepository;
import com.torlaren.domain.admin.repository.UserRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.domain.user.model.code.SystemManagerGrade;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;
import com.torlaren.global.utils.SecurityUtils;

import java.util.List;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 사용자 관리 서비스
 */
@Service
@Transactional(readOnly = true)
public class UserService {

    private final UserRepository userRepository;
    private final RoleRepository roleRepository;
    private final InstitutionRepository institutionRepository;
    private final PasswordEncoder passwordEncoder;
    /**
     * Used in three ways: a menu-level permission check, a scope check against a specific target
     * user, and a lookup of the caller's write scope for institution assignment.
     */
    private final ScopePolicyEngine scopePolicyEngine;
    private final MessageSource messageSource;

    public UserService(final UserRepository userRepository,
                       final RoleRepository roleRepository,
                       final InstitutionRepository institutionRepository,
                       final PasswordEncoder passwordEncoder,
                       final ScopePolicyEngine scopePolicyEngine,
                       final MessageSource messageSource) {
        this.userRepository = userRepository;
        this.roleRepository = roleRepository;
        this.institutionRepository = institutionRepository;
        this.passwordEncoder = passwordEncoder;
        this.scopePolicyEngine = scopePolicyEngine;
        this.messageSource = messageSource;
    }

    /**
     * 사용자 목록 조회
     */
    public PagingResponse<List<UserResponseDto>> getUsers(Map<String, Object> filters, int page, int size) {
        // 동적 정렬 처리
        String sortField = (String) filters.getOrDefault("sortField", "createdAt");
        // Both values come from the untyped filter map, so a non-String value fails the cast; the
        // map, sort keys included, is passed on to the repository unchanged.
        String sortOrder = (String) filters.getOrDefault("sortOrder", "DESC");
        
        // Sort.Direction.fromString accepts ASC or DESC in any case and throws
        // IllegalArgumentException otherwise; the page number below is shifted to a zero-based
        // index, so page 1 becomes index 0 and a page below 1 is rejected by PageRequest.of.
        Sort sort = Sort.by(Sort.Direction.fromString(sortOrder), sortField);
        
        // PageRequest 생성 (요청 페이지 번호는 1부터 시작)
        Pageable pageable = PageRequest.of(page - 1, size, sort);
        
        // 공통 findByFilters 호출
        return userRepository.findByFilters(filters, pageable);
    }

    /**
     * 아이디 중복 확인
     */
    public boolean isLoginIdExists(String loginId) {
        return userRepository.existsByLoginId(loginId);
    }

    /**
     * 사용자 상세 조회
     */
    public UserResponseDto getUser(Long userKey) {
        // A missing key surfaces as Custom404Exception carrying the localized not-found message
        // rather than an empty result.
        User user = userRepository.findById(userKey)
                .orElseThrow(() -> new Custom404Exception(getMessage("error.user.notFound")));
        return UserResponseDto.from(user);
    }

    /**
     * 사용자 등록
     */
    @Audit(target = TargetType.USER, action = "CREATE", key = "#result")
    @Transactional
    public Long registerUser(UserRegistRequestDto dto) {
        // [Policy Authentication]
        scopePolicyEngine.checkPermission(MenuCode.USER_MGMT.getCode(), ActionType.WRITE);

        // Reached only after the menu-level WRITE permission check has passed; only the encoded
        // hash is put on the entity.
        String encodedPassword = passwordEncoder.encode(dto.password());

        Role role = roleRepository.findById(dto.roleKey())
                .orElseThrow(() -> new Custom404Exception(getMessage("error.role.notFound")));

        AdminUser currentUser = SecurityUtils.getCurrentUser();
        // Passing null as the current role marks a new registration, so a non-root caller choosing
        // a root role gets the create-denied message; the returned key may differ from
        // dto.instKey().
        Long resolvedInstKey = validateAndGetInstKey(currentUser, role, null, dto.instKey());

        Institution institution = institutionRepository.findById(resolvedInstKey)
                .orElseThrow(() -> new Custom404Exception(getMessage("error.institution.notFound")));

        User user = User.builder()
                .loginId(dto.loginId())
                .passwordHash(encodedPassword)
                .userName(dto.userName())
                .email(dto.email())
                .phoneNumber(dto.phoneNumber())
                .role(role)
                .institution(institution)
                .build();

        User saved = userRepository.save(user);
        // The audit annotation's #result expression records this generated key as the audited
        // target.
        return saved.getUserKey();
    }


    /**
     * 사용자 수정
     */
    @Audit(target = TargetType.USER, action = "UPDATE", key = "#userKey")
    @Transactional
    public void updateUser(Long userKey, UserUpdateRequestDto dto) {
        // The user is loaded first because checkScope judges access against the existing user, not
        // the incoming data.
        User user = userRepository.findById(userKey)
                .orElseThrow(() -> new Custom404Exception(getMessage("error.user.notFound")));

        // [Scope Authentication] 대상 사용자에 대한 쓰기 범위 체크
        scopePolicyEngine.checkScope(user, ActionType.WRITE, MenuCode.USER_MGMT.getCode());

        Role role = roleRepository.findById(dto.roleKey())
                .orElseThrow(() -> new Custom404Exception(getMessage("error.role.notFound")));

        AdminUser currentUser = SecurityUtils.getCurrentUser();
        // The existing role is passed so a non-root caller can neither edit a current root account
        // nor promote anyone to root.
        Long resolvedInstKey = validateAndGetInstKey(currentUser, role, user.getRole(), dto.instKey());

        Institution institution = institutionRepository.findById(resolvedInstKey)
                .orElseThrow(() -> new Custom404Exception(getMessage("error.institution.notFound")));

        String passwordHash = user.getPasswordHash();
        // A null or blank password keeps the stored hash, so an edit can leave the field empty;
        // any other value is re-encoded.
        if (dto.password() != null && !dto.password().isBlank()) {
            passwordHash = passwordEncoder.encode(dto.password());
        }

        // No save call follows; the change to the loaded entity is left to the surrounding write
        // transaction.
        user.update(dto.userName(), dto.email(), dto.phoneNumber(), passwordHash, role, institution);
    }

    /**
     * 사용자 삭제
     */
    @Audit(target = TargetType.USER, action = "DELETE", key = "#userKey")
    @Transactional
    public void deleteUser(Long userKey) {
        User user = userRepository.findById(userKey)
                .orElseThrow(() -> new Custom404Exception(getMessage("error.user.notFound")));
        
        // [Scope Authentication]
        scopePolicyEngine.checkScope(user, ActionType.DELETE, MenuCode.USER_MGMT.getCode());

        // [보안 2] 기존 ROOT 계정 삭제 차단: ROOT가 아닌 사용자는 ROOT 계정을 삭제할 수 없다
        AdminUser currentUser = SecurityUtils.getCurrentUser();
        // Only a non-null, non-root caller is blocked; with no current user the delete proceeds
        // once the scope check has passed.
        if (currentUser != null && !currentUser.isRoot() && SystemManagerGrade.isRoot(user.getRole().getRoleName())) {
            throw new AccessDeniedException(getMessage("error.user.rootModifyDenied"));
        }

        user.delete();
    }

    /**
     * 보안 검증 및 기관키 보정 로직
     */
    private Long validateAndGetInstKey(AdminUser currentUser, Role targetRole, Role currentRole, Long requestedInstKey) {
        // 현재 사용자가 없거나 ROOT이면 요청한 기관키를 그대로 사용
        if (currentUser == null || currentUser.isRoot()) {
            // With no current user or a root caller, every role check below is skipped and the
            // requested institution is used as given.
            return requestedInstKey;
        }

        // [보안 1] ROOT 계정 부여 차단
        // 신규 등록(currentRole == null) 시 또는 권한 변경 시 ROOT 권한 부여 방지
        if (SystemManagerGrade.isRoot(targetRole.getRoleName())) {
            if (currentRole == null) {
                throw new AccessDeniedException(getMessage("error.user.rootCreateDenied"));
            }
            throw new AccessDeniedException(getMessage("error.user.rootGrantDenied"));
        }

        // [보안 2] 기존 ROOT 계정 수정 시도 차단
        if (currentRole != null && SystemManagerGrade.isRoot(currentRole.getRoleName())) {
            // Reached only when the target role is not root, so this covers moving an existing
            // root account to another role.
            throw new AccessDeniedException(getMessage("error.user.rootModifyDenied"));
        }

        // [보안 3] 권한 범위(Scope)에 따른 기관 강제 배정
        String scope = scopePolicyEngine.getPermissionScope(MenuCode.USER_MGMT.getCode(), "WRITE");
        // Example: a non-root caller with SELF scope who requests institution 7 but belongs to
        // institution 3 gets 3; any other scope value, including null, keeps 7.
        if ("GROUP".equals(scope) || "SELF".equals(scope)) {
            return currentUser.getInstKey(); // 본인 기관으로 덮어씀
        }

        return requestedInstKey;
    }

    private String getMessage(String key) {
        // No message arguments are passed; a key missing from the bundle makes getMessage throw
        // NoSuchMessageException instead of returning a default.
        return messageSource.getMessage(key, null, LocaleContextHolder.getLocale());
    }
}
