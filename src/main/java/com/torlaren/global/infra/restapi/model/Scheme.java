/*
 * URL schemes for outbound calls.
 */
package com.torlaren.global.infra.restapi.model;

import java.util.Arrays;

/**
 * 외부 API 호출 스킴
 */
public enum Scheme {
    HTTP,
    HTTPS;

    /**
     * Matches names ignoring case, so "https" gives HTTPS; unknown or null input gives null.
     */
    public static Scheme of(String scheme) {
        return Arrays.stream(values()).filter(s -> s.name().equalsIgnoreCase(scheme)).findFirst().orElse(null);
    }
}
