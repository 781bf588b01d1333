package com.torlaren.global.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.torlaren.global.enums.TargetType;

/**
 * 메서드가 정상 종료되면 감사 로그를 남긴다.
 * key는 파라미터와 #result를 쓰는 SpEL 식이며, 목록이면 항목마다 한 줄씩 남긴다.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Audit {

    TargetType target();

    String action();

    String key();
}
