package com.torlaren.global.enums;

/**
 * 설명 : 감사 이력 대상 엔티티 유형
 */
public enum TargetType {

	/** 소장품 */
	ITEM,

	/** 소장품 그룹 */
	RESOURCE_GROUP,

	/** 컬렉션 */
	COLLECTION,

	/** 시리즈 */
	SERIES,

	/** 기록물 */
	RECORD,

	/** 승인 */
	APPROVAL,

	/** 관리권한 */
	AUTHORITY,

	/** 품목코드 */
	ARTICLE_CODE,

	/** 저작권 */
	COPYRIGHT,

	/** 디지털 객체 */
	DIGITAL_OBJECT,

	/** 프로젝트 */
	PROJECT,

	/** 저장박스 */
	BOX,

	/** 보관위치 */
	STORAGE,

	/** 재물조사 */
	INVENTORY_CHECK,

	/** 사용자 */
	USER,

	/** 역할 권한 */
	ROLE_PERMISSION

}
