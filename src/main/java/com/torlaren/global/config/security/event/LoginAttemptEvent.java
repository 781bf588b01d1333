package com.torlaren.global.config.security.event;

import com.torlaren.global.model.YesOrNo;

import lombok.Builder;

/**
 * 로그인 성공/실패 이력 저장을 위한 이벤트 객체
 * <p>Spring Application Event를 사용하여 로그인 시도 정보를 전달</p>
 *
 * @param loginId 로그인 시도한 사용자 ID
 * @param successYn 로그인 성공 여부 (Y/N)
 * @param accessIp 접속한 클라이언트의 IP 주소
 * @param accessBrowser 접속한 브라우저 정보 (User-Agent)
 * @param failReason 로그인 실패 시 사유
 */
@Builder
public record LoginAttemptEvent(String loginId, YesOrNo successYn, String accessIp, String accessBrowser, String failReason) {
}
