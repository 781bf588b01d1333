package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.entity.Role;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 사용자 권한(역할) 레포지토리 인터페이스
 */
@Repository
public interface RoleRepository extends JpaRepository<Role, Long> {
}
