package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.entity.AuditLog;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 감사 로그 레포지토리 인터페이스
 *
 * JpaRepository(표준 CRUD) + AuditLogRepositoryCustom(QueryDSL 동적 쿼리)를 상속받습니다.
 */
@Repository
public interface AuditLogRepository extends JpaRepository<AuditLog, Long>, AuditLogRepositoryCustom {
}
