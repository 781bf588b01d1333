package com.torlaren.domain.admin.repository;

import com.torlaren.domain.admin.entity.User;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

/**
 * 사용자 계정 레포지토리 인터페이스
 */
public interface UserRepository extends JpaRepository<User, Long>, UserRepositoryCustom {
    
    /**
     * 로그인 아이디로 사용자 정보 조회
     */
    Optional<User> findByLoginId(String loginId);
    
    /**
     * 로그인 아이디 존재 여부 확인
     */
    boolean existsByLoginId(String loginId);

    /**
     * 사용자 목록 키워드 검색 (아이디 또는 이름)
     */
    Page<User> findByLoginIdContainingIgnoreCaseOrUserNameContainingIgnoreCase(
            String loginId, String userName, Pageable pageable);

    /**
     * Checks through the user's institution association whether any account belongs to the
     * institution.
     */
    boolean existsByInstitutionInstKey(Long instKey);

    /**
     * 역할 이름으로 사용자 목록 조회
     */
    List<User> findByRoleRoleName(String roleName);

    /**
     * 역할 이름 및 소속 기관 KEY로 사용자 목록 조회
     */
    List<User> findByRoleRoleNameAndInstitutionInstKey(String roleName, Long instKey);
}
