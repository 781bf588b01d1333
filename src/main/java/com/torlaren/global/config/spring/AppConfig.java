/*
 * Declares shared beans: a QueryDSL JPAQueryFactory over the injected EntityManager, a BCrypt
 * password encoder, the auditor supplier for JPA auditing, and CustomProperty bound from custom.*
 * properties.
 */
package com.torlaren.global.config.spring;

import java.util.Optional;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.domain.AuditorAware;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

import com.querydsl.jpa.impl.JPAQueryFactory;
import com.torlaren.global.model.AdminUser;
import com.torlaren.global.utils.SecurityContextHelper;

import jakarta.persistence.EntityManager;

/**
 * 공통 빈: QueryDSL, 비밀번호 인코더, JPA 감사(작성자 = 로그인 관리자), 비동기 이벤트, custom.* 설정
 */
@Configuration
@EnableJpaAuditing
@EnableAsync
public class AppConfig {

    @Bean
    public JPAQueryFactory jpaQueryFactory(EntityManager entityManager) {
        // The injected EntityManager is a shared proxy bound to the current transaction, so one
        // factory serves all repositories.
        return new JPAQueryFactory(entityManager);
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public AuditorAware<Long> auditorAware() {
        // JPA auditing stores the logged-in admin's number in the created-by and modified-by
        // fields. With no admin in the security context the value is empty, and those fields are
        // left unset.
        return () -> Optional.ofNullable(SecurityContextHelper.getAuthenticatedAdmin()).map(AdminUser::getAdminNo);
    }

    @Bean
    @ConfigurationProperties(prefix = "custom")
    public CustomProperty customProperty() {
        return new CustomProperty();
    }
}
