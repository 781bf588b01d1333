package com.torlaren.global.model;

/**
 * 예/아니오 플래그 (길이 1 컬럼에 이름 그대로 저장)
 */
public enum YesOrNo {
    Y,
    N
}
