package com.torlaren.domain.item.enums;

/**
 * 외부 공개 여부 (PUBLIC, PRIVATE; 이름으로 저장)
 */
public enum PublicVisibility {
    PUBLIC,
    PRIVATE
}
