package com.torlaren.domain.item.enums;

/**
 * 아이템 버전 승인 상태 (item_version.approval_status, 이름으로 저장)
 */
public enum ApprovalStatus {
    INREVIEW,
    APPROVED,
    REJECTED,
    PUBLISHED
}
