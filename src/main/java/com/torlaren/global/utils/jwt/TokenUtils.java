/*
 * Signs and verifies JWTs with one HMAC key built from the configured secret. generateJwtToken
 * puts the user's identifier in the subject and the user's claims in the body. getClaimsFromToken
 * and isValidToken check the signature and expiry with the same key.
 */
package com.torlaren.global.utils.jwt;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.SecretKey;

import org.springframework.stereotype.Component;

import com.torlaren.global.config.spring.CustomProperty;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;
import lombok.extern.slf4j.Slf4j;

/**
 * HMAC-SHA 서명 JWT 발급/검증
 */
@Slf4j
@Component
public class TokenUtils<T extends JwtUser> {

    private final SecretKey key;

    public TokenUtils(CustomProperty customProperty) {
        // Keys.hmacShaKeyFor throws WeakKeyException when the UTF-8 bytes are fewer than 32, so a
        // short secret prevents the bean from being created.
        this.key = Keys.hmacShaKeyFor(customProperty.getJwtSecretKey().getBytes(StandardCharsets.UTF_8));
    }

    public String generateJwtToken(T user, Date expiration) {
        return Jwts.builder()
                .subject(user.getUniqueIdentifier())
                .claims(user.createClaims())
                .issuedAt(new Date())
                .expiration(expiration)
                .signWith(key)
                .compact();
    }

    public boolean isValidToken(String token) {
        try {
            getClaimsFromToken(token);
            return true;
        } catch (JwtException | IllegalArgumentException e) {
            log.debug("invalid token: {}", e.getMessage());
            return false;
        }
    }

    public Claims getClaimsFromToken(String token) {
        // Throws rather than returning null on a bad token. parseSignedClaims also refuses
        // unsigned tokens.
        return Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload();
    }
}
