/*
 * Records one row per login attempt, successful or not: the login id as typed, a Y/N outcome, the
 * IP, the browser/OS text and a failure reason. The row keeps the typed id as text instead of
 * linking to a user. The builder takes neither the key nor the time, because the identity column
 * and the auditing listener supply them at insert.
 */
package com.torlaren.domain.admin.entity;

import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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
 * 로그인 시도 이력 엔티티.
 *
 * <p>로그인 시도 당시 사용한 아이디를 컬럼에 직접 저장한다.
 *
 * 객체(entity)는 Builder를 통해 생성한다.
 */
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "login_history")
@EntityListeners(AuditingEntityListener.class)
@Comment("로그인 접속 이력")
public class LoginHistory {

    /**
     * IDENTITY generation keeps the key null until insert, so Hibernate inserts on persist in
     * order to read the key back.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "login_history_key")
    @Comment("로그인 이력 키")
    private Long loginHistoryKey;

    /**
     * 시도한 아이디
     * - 로그인 시도 당시 사용한 아이디
     */
    @Column(name = "login_id", length = 50, nullable = false)
    @Comment("시도한 아이디")
    private String loginId;

    /**
     * 성공 여부 (Y: 성공, N: 실패)
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "success_yn", length = 1, nullable = false)
    @Comment("성공 여부")
    private YesOrNo successYn;

    /**
     * 접속IP주소
     */
    @Column(name = "access_ip", length = 45)
    @Comment("접속IP주소")
    private String accessIp;

    /**
     * 접속 환경(브라우저/OS)
     */
    @Column(name = "access_browser", length = 255)
    @Comment("접속 환경(브라우저/OS)")
    private String accessBrowser;

    /**
     * 실패 사유
     */
    @Column(name = "fail_reason", length = 100)
    @Comment("실패 사유")
    private String failReason;

    /**
     * 시도 일시
     */
    @CreatedDate
    @Column(name = "created_at", updatable = false, nullable = false)
    @Comment("시도 일시")
    private LocalDateTime createdAt;

    @Builder
    public LoginHistory(String loginId, YesOrNo successYn, String accessIp, String accessBrowser, String failReason) {
        // loginId and successYn must be non-null to satisfy their columns, and loginId must fit in
        // 50 characters.
        this.loginId = loginId;
        this.successYn = successYn;
        this.accessIp = accessIp;
        this.accessBrowser = accessBrowser;
        // Failure reason is capped at 100 characters and may be null, for example on a successful
        // attempt.
        this.failReason = failReason;
    }
}
