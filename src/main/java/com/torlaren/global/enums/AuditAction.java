package com.torlaren.global.enums;

/**
 * 설명 : 감사 이력 행위 유형
 */
public enum AuditAction {

	/** 생성 */
	CREATE,

	/** 수정 */
	UPDATE,

	/** 삭제 */
	DELETE,

	/** 승인 */
	APPROVE,

	/** 반려 */
	REJECT,

	/** 공개 */
	PUBLISH,

	/** 다운로드 */
	DOWNLOAD

}
