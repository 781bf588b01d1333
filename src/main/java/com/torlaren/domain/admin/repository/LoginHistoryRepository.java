package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.entity.LoginHistory;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * 로그인 이력 레포지토리 인터페이스
 */
public interface LoginHistoryRepository extends JpaRepository<LoginHistory, Long> {
}
