/*
 * Adds a creator-id getter to the ScopeAware marker.
 */
package com.torlaren.global.model;

/**
 * 관리자 id로, 이 객체 내에서 '생성한' 사람을 식별할 수 있는 정보를 노출하는 객체에 대한 시그니처입니다.
 */
public interface CreatedByAware extends ScopeAware {
    Long getCreatedBy();
}
