package com.torlaren.domain.notification;

/**
 * Persisted by name into a 30-character column, so renaming a constant breaks existing rows.
 */
public enum NotificationType {
    INREVIEW,
    APPROVED,
    REJECTED,
    PUBLISHED
}
