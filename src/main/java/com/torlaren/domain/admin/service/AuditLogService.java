/*
 * Reads the audit trail page by page and writes one AuditLog row per admin action. Reads go to
 * AuditTrailRepository with a Sort built from the filters. Writes take the actor from the security
 * context and the client IP from the current web request. They fall back to SYSTEM and a null IP
 * when either is absent.
 */
package com.torlaren.domain.admin.service;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.torlaren.domain.admin.dto.AuditLogResponseDto;
import com.torlaren.domain.admin.entity.AuditLog;
import com.torlaren.domain.admin.repository.AuditLogRepository;
import com.torlaren.domain.admin.repository.AuditTrailRepository;
import com.torlaren.global.enums.AuditAction;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.SecurityContextHelper;
import com.torlaren.global.utils.spring.ServletRequestUtil;

import lombok.RequiredArgsConstructor;

/**
 * 감사 이력: 화면은 감사 로그와 로그인 이력을 합친 v_audit_trail을 읽는다.
 */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class AuditLogService {

    private final AuditLogRepository auditLogRepository;
    private final AuditTrailRepository auditTrailRepository;

    /**
     * page is one-based. Page 1 with size 20 becomes PageRequest index 0, and page 0 makes
     * PageRequest.of reject the negative index.
     */
    public PagingResponse<List<AuditLogResponseDto>> getAuditLogs(Map<String, Object> filters, int page, int size) {
        String sortField = (String) filters.getOrDefault("sortField", "createdAt");
        String sortOrder = (String) filters.getOrDefault("sortOrder", "DESC");
        // Sort.Direction.fromString accepts asc or desc in any case and throws
        // IllegalArgumentException for anything else. Missing keys default to createdAt
        // descending.
        Sort sort = Sort.by(Sort.Direction.fromString(sortOrder), sortField);
        return auditTrailRepository.findByFilters(filters, PageRequest.of(page - 1, size, sort));
    }

    /** 현재 관리자가 한 행위를 남긴다 (로그인 없이 실행되면 SYSTEM) */
    @Transactional
    public void save(TargetType target, AuditAction action, String targetKey) {
        // A null admin means no authenticated admin, for example a background call. Each actor
        // field below then takes its fallback. This method's own @Transactional overrides the
        // class's read-only default so the insert can run.
        AdminUser admin = SecurityContextHelper.getAuthenticatedAdmin();
        String ip = null;
        // Request attributes exist only on a thread handling a web request. Elsewhere the IP stays
        // null.
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attrs) {
            ip = ServletRequestUtil.getClientIP(attrs.getRequest());
        }
        // Each call writes one row. The institution name falls back to "-". Roles are joined with
        // commas, or left null when the admin has none.
        auditLogRepository.save(AuditLog.builder()
                .actorUserKey(admin != null ? String.valueOf(admin.getAdminNo()) : "SYSTEM")
                .actorName(admin != null ? admin.getAdminName() : "SYSTEM")
                .actorInstName(admin != null && admin.getPblName() != null ? admin.getPblName() : "-")
                .actorRoleName(admin != null && admin.getAdminRoles() != null ? String.join(",", admin.getAdminRoles()) : null)
                .targetType(target.name())
                .targetKey(targetKey)
                .actionType(action.name())
                .accessIp(ip)
                .createdAt(LocalDateTime.now())
                .build());
    }
}
