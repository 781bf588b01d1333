/*
 * Maps one row of the notification table: a message for one user key, with a type, an optional
 * link and a read state. The service builds it with isRead set to N and no readAt. Later, markRead
 * or the repository's bulk update changes both fields.
 */
package com.torlaren.domain.notification;

import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

@Getter
@Builder
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor
@Entity
@Table(name = "notification")
@Comment("알림")
public class Notification {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "notification_key")
    @Comment("알림 키")
    private Long notificationKey;

    @Column(name = "user_key")
    @Comment("사용자 키")
    private Long userKey;

    /**
     * Stored as the constant's name, so renaming a NotificationType constant leaves rows already
     * saved unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "type", length = 30)
    @Comment("알림 유형")
    private NotificationType type;

    @Column(name = "message", columnDefinition = "TEXT")
    @Comment("알림 내용")
    private String message;

    @Column(name = "link", length = 200)
    @Comment("이동 링크")
    private String link;

    @Enumerated(EnumType.STRING)
    @Column(name = "is_read")
    @Comment("읽음 여부")
    private YesOrNo isRead;

    @Column(name = "created_at")
    @Comment("생성일시")
    private LocalDateTime createdAt;

    /**
     * Stays null until the row is marked read.
     */
    @Column(name = "read_at")
    @Comment("읽은 일시")
    private LocalDateTime readAt;

    /**
     * Has no guard of its own; the service calls it only on unread rows owned by the caller, so
     * the first readAt is kept. The change reaches the database when the surrounding transaction
     * flushes.
     */
    public void markRead() {
        this.isRead = YesOrNo.Y;
        this.readAt = LocalDateTime.now();
    }
}
