package com.torlaren.domain.admin.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Immutable;

/**
 * 추적관리 조회용 읽기 전용 엔티티.
 *
 * <p>View(v_audit_trail)를 매핑한다.
 *
 * <p><b>복합 식별자</b>:
 * 단일 PK가 없으므로 {@link #sourceKey}와 {@link #trailType}으로
 * 논리적 복합키를 구성한다.
 */
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "v_audit_trail")
@Immutable
@IdClass(AuditTrailId.class)
public class AuditTrail {

    /**
     * 원본 소스 row를 구분하는 키 컬럼.
     * ({@code @IdClass}와 함께 복합 식별자로 사용)
     */
    @Id
    @Column(name = "source_key")
    private Long sourceKey;

    /**
     * 원본 소스 구분 컬럼.
     * 복합 식별자 구성에 사용된다.
     */
    @Id
    @Column(name = "trail_type")
    private String trailType;

    /**
     * 작업자의 사용자 키
     */
    @Column(name = "actor_user_key")
    private String actorUserKey;

    /**
     * 작업자의 성명
     */
    @Column(name = "actor_name")
    private String actorName;

    /**
     * 작업자의 소속기관명
     */
    @Column(name = "actor_inst_name")
    private String actorInstName;

    /**
     * 작업자의 역할명
     */
    @Column(name = "actor_role_name")
    private String actorRoleName;

    /**
     * 대상 메뉴
     */
    @Column(name = "target_type")
    private String targetType;

    /**
     * 대상 이름
     */
    @Column(name = "target_name")
    private String targetName;

    /**
     * 작업 유형
     */
    @Column(name = "action_type")
    private String actionType;

    /**
     * 접속 IP 주소
     */
    @Column(name = "access_ip")
    private String accessIp;

    /**
     * 작업일시
     */
    @Column(name = "created_at")
    private LocalDateTime createdAt;
}
