/*
 * Response view of a Notification: the static factory copies each entity field, one for one, into
 * this read-only record.
 */
package com.torlaren.domain.notification;

import java.time.LocalDateTime;

import com.torlaren.global.model.YesOrNo;

public record NotificationResponse(
        Long notificationKey,
        NotificationType type,
        String message,
        String link,
        YesOrNo isRead,
        LocalDateTime createdAt,
        LocalDateTime readAt) {

    /**
     * Only reads getters. A null notification throws NullPointerException.
     */
    public static NotificationResponse from(Notification n) {
        return new NotificationResponse(n.getNotificationKey(), n.getType(), n.getMessage(), n.getLink(),
                n.getIsRead(), n.getCreatedAt(), n.getReadAt());
    }
}
