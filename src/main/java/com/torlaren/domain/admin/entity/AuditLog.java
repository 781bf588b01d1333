/*
 * Maps one row of the audit_log table: who acted (user key, name, institution and role, stored as
 * text at the time of writing), on which target (type and key), what action, from which IP, and
 * when. The database assigns the key on insert, and created_at is filled by Spring Data's
 * AuditingEntityListener through @CreatedDate. Instances are made only through the builder, since
 * the no-arg constructor is protected for JPA.
 */
package com.torlaren.domain.admin.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * 누가 / 어떤 대상에 / 어떤 행동을 했는지 기록하는 감사(Audit) 로그 엔티티.
 *
 * <p>작업자 정보는 로그 작성 시점의 값을 컬럼에 직접 저장한다.
 * 객체(entity)는 Builder를 통해 생성한다.
 */
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "audit_log")
@EntityListeners(AuditingEntityListener.class)
@Comment("추적관리")
public class AuditLog {

    /**
     * With IDENTITY generation the key stays null until the INSERT runs, so Hibernate inserts the
     * row as soon as it is persisted in order to read the key back.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "audit_log_key")
    @Comment("로그키")
    private Long auditLogKey;

    /**
     * 작업자의 사용자 키
     */
    @Column(name = "actor_user_key", nullable = false, length = 50)
    @Comment("작업자 사용자키")
    private String actorUserKey;

    /**
     * 작업자 성명
     */
    @Column(name = "actor_name", nullable = false, length = 50)
    @Comment("작업자 성명")
    private String actorName;

    /**
     * 작업자 소속기관명
     */
    @Column(name = "actor_inst_name", nullable = false, length = 100)
    @Comment("작업자 소속기관명")
    private String actorInstName;

    /**
     * 작업자 역할
     */
    @Column(name = "actor_role_name", length = 50)
    @Comment("작업자 역할")
    private String actorRoleName;

    /**
     * 대상 메뉴(Item, Approval 등)
     */
    @Column(name = "target_type", nullable = false, length = 100)
    @Comment("대상 메뉴(Item, Approval 등)")
    private String targetType;

    /**
     * 대상 키(Item_key 등)
     */
    @Column(name = "target_key", nullable = false, length = 100)
    @Comment("대상 키(Item_key 등)")
    private String targetKey;

    /**
     * 작업 유형(CREATE, UPDATE 등)
     */
    @Column(name = "action_type", nullable = false, length = 50)
    @Comment("작업 유형(CREATE, UPDATE 등)")
    private String actionType;

    /**
     * 접속IP주소
     */
    @Column(name = "access_ip", length = 45)
    @Comment("접속IP주소")
    private String accessIp;

    /**
     * 작업일시
     */
    @CreatedDate
    @Column(name = "created_at", updatable = false, nullable = false)
    @Comment("작업일시")
    private LocalDateTime createdAt;

    /**
     * Leave auditLogKey null when building a new record, because the identity column supplies it
     * on insert.
     */
    @Builder
    public AuditLog(final Long auditLogKey,
                    final String actorUserKey, final String actorName, final String actorInstName, final String actorRoleName,
                    final String targetType, final String targetKey,
                    final String actionType, final String accessIp,
                    final LocalDateTime createdAt) {
        // Values are stored as given, with no checks; a null actor user key, actor name,
        // institution name, target type, target key or action type breaks a nullable = false
        // column, and the insert is rejected.
        this.auditLogKey = auditLogKey;
        this.actorUserKey = actorUserKey;
        this.actorName = actorName;
        this.actorInstName = actorInstName;
        this.actorRoleName = actorRoleName;
        this.targetType = targetType;
        this.targetKey = targetKey;
        this.actionType = actionType;
        this.accessIp = accessIp;
        // created_at is not updatable, so whatever value is written at insert stays for the life
        // of the row.
        this.createdAt = createdAt;
    }
}
