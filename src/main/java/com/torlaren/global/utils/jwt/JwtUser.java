package com.torlaren.global.utils.jwt;

import java.util.Map;

/**
 * JWT로 발급할 수 있는 사용자
 */
public interface JwtUser {

    String getUniqueIdentifier();

    Map<String, Object> createClaims();
}
