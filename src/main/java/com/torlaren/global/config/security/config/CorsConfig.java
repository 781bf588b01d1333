/*
 * Builds one CORS configuration for every path, allowing the configured origin patterns, five HTTP
 * methods, any header and credentials.
 */
package com.torlaren.global.config.security.config;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;

/**
 * 허용 Origin은 설정 arko.cors.allowed-origins (쉼표 구분 패턴)
 */
@Component
public class CorsConfig {

    /**
     * When the property is unset, the default allows any localhost port; a comma-separated value
     * is split into list entries.
     */
    @Value("${arko.cors.allowed-origins:http://localhost:*}")
    private List<String> allowedOrigins;

    public CorsConfigurationSource corsConfigurationSource() {
        CorsConfiguration config = new CorsConfiguration();
        // Uses origin patterns rather than plain origins, because with credentials allowed a
        // literal "*" origin is rejected, while patterns may contain wildcards.
        config.setAllowedOriginPatterns(allowedOrigins);
        config.setAllowedMethods(List.of("GET", "POST", "PUT", "DELETE", "OPTIONS"));
        config.setAllowedHeaders(List.of("*"));
        config.setAllowCredentials(true);
        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        source.registerCorsConfiguration("/**", config);
        return source;
    }
}
