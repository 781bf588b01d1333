package com.torlaren.global.model;

/**
 * 열람 범위를 구분하는 객체들의 공통 시그니처입니다.
 */
public interface ScopeAware {
}
