package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.entity.AuditTrail;
import com.torlaren.domain.admin.entity.AuditTrailId;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 감사 추적 레포지토리 인터페이스
 */
@Repository
public interface AuditTrailRepository extends JpaRepository<AuditTrail, AuditTrailId>, AuditTrailRepositoryCustom {
}
