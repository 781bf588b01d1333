package com.torlaren.global.model;

/**
 * 관리자 id로, 이 객체 내에서 '소속' 기관 정보를 노출하는 객체에 대한 시그니처입니다.
 */
public interface InstitutionAware extends ScopeAware {
    /**
     * Adds an institution-key getter to the ScopeAware marker.
     */
    Long getInstKey();
}
