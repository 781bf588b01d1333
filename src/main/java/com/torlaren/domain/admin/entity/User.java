/*
 * Admin account entity holding credentials, profile, role, an optional institution and login
 * state. recordLoginSuccess and recordLoginFailure keep loginFailCount, accountLockYn and lockedAt
 * in step. A lock lapses with time alone, without a write, because getAccountLockYn and
 * recordLoginFailure both consult lockExpired. Deletion is soft: delete only sets deleteYn, and
 * the user list query filters on it. The created and updated columns come from BaseEntity.
 */
package com.torlaren.domain.admin.entity;

import java.time.LocalDateTime;

import org.hibernate.annotations.Comment;

import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.global.config.security.consts.LoginPolicyConstants;
import com.torlaren.global.model.InstitutionAware;
import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 관리자 계정. 키는 로그인 토큰의 adminNo와 같다.
 */
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "users")
@Comment("사용자")
public class User extends BaseEntity implements InstitutionAware {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "user_key")
    @Comment("사용자키")
    private Long userKey;

    @Column(name = "login_id", nullable = false, unique = true, length = 50)
    @Comment("로그인 아이디")
    private String loginId;

    @Column(name = "password_hash", nullable = false, length = 100)
    @Comment("비밀번호 해시")
    private String passwordHash;

    @Column(name = "user_name", nullable = false, length = 50)
    @Comment("이름")
    private String userName;

    @Column(name = "email", length = 100)
    @Comment("이메일")
    private String email;

    @Column(name = "phone_number", length = 30)
    @Comment("전화번호")
    private String phoneNumber;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "role_key", nullable = false, foreignKey = @ForeignKey(name = "FK_USER_TO_ROLE"))
    private Role role;

    /**
     * Nullable, unlike role. An account without an institution has a null getInstKey.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "inst_key", foreignKey = @ForeignKey(name = "FK_USER_TO_INSTITUTION"))
    private Institution institution;

    @Column(name = "access_ip", length = 45)
    @Comment("최근 접속 IP")
    private String accessIp;

    @Column(name = "access_browser", length = 255)
    @Comment("최근 접속 브라우저")
    private String accessBrowser;

    /**
     * The field initialiser runs inside the builder constructor too, so new accounts start not
     * deleted and not locked.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "delete_yn", nullable = false, length = 1)
    @Comment("삭제 여부")
    private YesOrNo deleteYn = YesOrNo.N;

    @Enumerated(EnumType.STRING)
    @Column(name = "account_lock_yn", nullable = false, length = 1)
    @Comment("계정 잠금 여부")
    private YesOrNo accountLockYn = YesOrNo.N;

    /**
     * A primitive, so it starts at 0 and can never be null.
     */
    @Column(name = "login_fail_count", nullable = false)
    @Comment("연속 로그인 실패 횟수")
    private int loginFailCount;

    @Column(name = "locked_at")
    @Comment("잠긴 시각")
    private LocalDateTime lockedAt;

    @Column(name = "last_login_at")
    @Comment("최근 로그인 시각")
    private LocalDateTime lastLoginAt;

    @Column(name = "password_renew_date")
    @Comment("비밀번호 변경일시")
    private LocalDateTime passwordRenewDate;

    /**
     * passwordRenewDate is set to now, so a new account counts as having just set its password.
     */
    @Builder
    public User(String loginId, String passwordHash, String userName, String email, String phoneNumber,
                Role role, Institution institution) {
        this.loginId = loginId;
        this.passwordHash = passwordHash;
        this.userName = userName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.role = role;
        this.institution = institution;
        this.passwordRenewDate = LocalDateTime.now();
    }

    @Override
    public Long getInstKey() {
        // Returns null when no institution is linked, instead of throwing.
        return institution != null ? institution.getInstKey() : null;
    }

    /** 잠금은 PASSWORD_FAIL_LOCK_TIME 분이 지나면 풀린 것으로 본다 */
    public YesOrNo getAccountLockYn() {
        return accountLockYn == YesOrNo.Y && lockExpired() ? YesOrNo.N : accountLockYn;
    }

    public void recordLoginSuccess() {
        // Clears the counter and the lock together, so a single success wipes out any earlier run
        // of failures.
        this.loginFailCount = 0;
        this.accountLockYn = YesOrNo.N;
        this.lockedAt = null;
        this.lastLoginAt = LocalDateTime.now();
    }

    public void recordLoginFailure() {
        // An expired lock is cleared and the counter restarted before counting this failure.
        // Without this, the old count would already be at the limit and would relock the account
        // at once. For example, with MAX_PASSWORD_ATTEMPT 5, an expired lock with count 5 becomes
        // count 1 and stays unlocked.
        if (accountLockYn == YesOrNo.Y && lockExpired()) {
            this.accountLockYn = YesOrNo.N;
            this.loginFailCount = 0;
        }
        this.loginFailCount++;
        // Failures during an active lock still add to the count. Each one at or over the limit
        // moves lockedAt to now, so the lock period restarts.
        if (loginFailCount >= LoginPolicyConstants.MAX_PASSWORD_ATTEMPT) {
            this.accountLockYn = YesOrNo.Y;
            this.lockedAt = LocalDateTime.now();
        }
    }

    public void update(String userName, String email, String phoneNumber, String passwordHash, Role role,
                       Institution institution) {
        // passwordHash must not be null, since equals is called on it. Passing back the stored
        // hash keeps passwordRenewDate unchanged; any other hash moves it to now.
        if (!passwordHash.equals(this.passwordHash)) {
            this.passwordRenewDate = LocalDateTime.now();
        }
        // Every field is overwritten as given, so null email, phone or institution clears the
        // stored value.
        this.userName = userName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.passwordHash = passwordHash;
        this.role = role;
        this.institution = institution;
    }

    public void delete() {
        // The row is kept; only the flag changes.
        this.deleteYn = YesOrNo.Y;
    }

    private boolean lockExpired() {
        // Uses strict isBefore, so the lock still holds at exactly lockedAt plus the lock time. A
        // null lockedAt never counts as expired.
        return lockedAt != null
                && lockedAt.plusMinutes(LoginPolicyConstants.PASSWORD_FAIL_LOCK_TIME).isBefore(LocalDateTime.now());
    }
}
