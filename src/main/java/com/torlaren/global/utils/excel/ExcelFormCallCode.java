/*
 * Maps a short code to an Excel template path and a download file name. The constructor puts
 * "/templates" in front of each given path. getExcelFormEnum finds a constant by code, and
 * getExcelExportName adds today's date each time it is called. The setters change the shared enum
 * constant for every caller.
 */
package com.torlaren.global.utils.excel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public enum ExcelFormCallCode {

	//리소스
	RESOURCE_ITEM_LIST("EXL01", "_리소스_아이템_목록", "/excel/resource/item-list.xlsx"), //아이템 목록
	RESOURCE_GROUP_LIST("EXL02", "_리소스_그룹_목록", "/excel/resource/group-list.xlsx"), //그룹 목록
	RESOURCE_HIERARCHY_LIST("EXL03","_리소스_계층_목록", "/excel/resource/hierarchy-list.xlsx"), //계층 목록
	RESOURCE_APPROVAL_LIST("EXL13","_리소스_승인_목록", "/excel/resource/approval-list.xlsx"), //승인 목록
	RESOURCE_DRAFT_BOX_LIST("EXL14","_리소스_드래프트박스_목록", "/excel/resource/draft-box-list.xlsx"), //드래프트박스 목록

	//기준데이터
	REFERENCE_AUTHORITY_LIST("EXL04","_기준데이터_전거_목록", "/excel/reference/authority-list.xlsx"), //전거 목록
	REFERENCE_COPYRIGHT_LIST("EXL05","_기준데이터_저작권_목록", "/excel/copyright/copyright-list.xlsx"), //저작권 목록
	REFERENCE_DIGITAL_OBJECT_LIST("EXL06","_기준데이터_디지털오브젝트_목록", "/excel/reference/digital-object-list.xlsx"), //디지털오브젝트 목록

	//수집
	ACQUISITION_PROJECT_LIST("EXL07","_수집_프로젝트_목록", "/excel/acquisition/project-list.xlsx"), //프로젝트 목록
	ACQUISITION_BOX_LIST("EXL08","_수집_박스_목록", "/excel/acquisition/box-list.xlsx"), //박스 목록
	ACQUISITION_STORAGE_LIST("EXL09","_수집_서고_목록", "/excel/acquisition/storage-list.xlsx"), //서고 목록
	ACQUISITION_INVENTORY_LIST("EXL10","_수집_실사_목록", "/excel/acquisition/inventory-list.xlsx"), //실사 목록

	//관리자
	ADMIN_USER_LIST("EXL11", "_관리자_사용자_목록", "/excel/admin/user-list.xlsx"), //사용자 목록
	ADMIN_AUDIT_TRAIL("EXL12","_관리자_감사로그_목록", "/excel/admin/audit-trail.xlsx"), //감사로그 목록
	SMS_MANAGER("EXL86", "_SMS_발송대상_목록", "/thymeleaf/excel/sms/toManagerSmsFrom.xlsx");
	;

	String code;
	String excelExportName;
	String templatePath;

	/**
	 * Scans the constants in declaration order, so the first match wins. A null or unknown code
	 * matches nothing and returns null, so callers must check for null.
	 */
	public static ExcelFormCallCode getExcelFormEnum(String code){
		for(ExcelFormCallCode format : ExcelFormCallCode.values()){
			if(format.getCode().equals(code)){
				return format;
			}
		}
		return null;
	}

	/**
	 * For example, RESOURCE_ITEM_LIST stores "/templates/excel/resource/item-list.xlsx" as its
	 * template path.
	 */
	ExcelFormCallCode(String code, String name, String path){
		this.code = code;
		this.templatePath = "/templates" + path;
		this.excelExportName = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The name is worked out on each call rather than stored. It is today's date as yyyyMMdd
	 * followed by the stored suffix, for example the date and then "_리소스_아이템_목록".
	 */
	public String getExcelExportName() {
		//엑셀 파일명에 추가될 현재 날짜
		Date date = new Date();
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe and
		// must not be shared between concurrent callers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		String today = sdf.format(date);

		return today + excelExportName;
	}

	public void setExcelExportName(String excelExportName) {
		this.excelExportName = excelExportName;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}
}
