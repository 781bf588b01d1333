package com.torlaren.global.config.security.event.listener;

import com.torlaren.domain.admin.entity.LoginHistory;
import com.torlaren.domain.admin.repository.LoginHistoryRepository;
import com.torlaren.global.config.security.event.LoginAttemptEvent;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 로그인 성공/실패 이력을 DB에 저장하는 이벤트 리스너
 * <p>
 * 1. @Async: 메인 로직(로그인)과 분리하여 비동기 실행
 * 2. @Transactional: 이력 저장 시 DB 트랜잭션 보장
 * </p>
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class LoginEventListener {

    // 로그인 이력 저장을 위한 레포지토리
    private final LoginHistoryRepository loginHistoryRepository;

    /**
     * Runs on a separate thread, so a failed save never affects the login response, and exceptions
     * here do not reach the caller. The transaction is opened on that worker thread, not the
     * publisher's.
     */
    @Async
    @EventListener
    @Transactional
    public void handleLoginAttemptEvent(LoginAttemptEvent event) {
        // 이벤트 객체로부터 엔티티 생성
        LoginHistory history = LoginHistory.builder()
                .loginId(event.loginId())
                .successYn(event.successYn())
                .accessIp(event.accessIp())
                .accessBrowser(event.accessBrowser())
                .failReason(event.failReason())
                .build();
        // One row per published event; the listener does not deduplicate repeated attempts with
        // the same loginId.
        loginHistoryRepository.save(history);
        log.debug("Login History saved: {}", event.loginId());
    }
}
