/*
 * Gathers export rows for a spreadsheet download: the form code selects which domain service is
 * queried, and the filter map is handed to that service. The rows are returned under the single
 * key data in a new map, which stays empty for codes that have no case. Each call builds its own
 * map, Pagination and ObjectMapper, so no state is shared between calls.
 */
package com.torlaren.domain.common.service;

import com.torlaren.domain.admin.service.AuditLogService;
import com.torlaren.domain.admin.service.UserService;
import com.torlaren.domain.authority.service.AuthorityService;
import com.torlaren.domain.box.service.BoxService;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.copyright.dto.request.CopyrightSearchCondition;
import com.torlaren.domain.copyright.service.CopyrightService;
import com.torlaren.domain.digital.service.DigitalObjectService;
import com.torlaren.domain.group.service.GroupService;
import com.torlaren.domain.hierarchy.service.HierarchyService;
import com.torlaren.domain.inventory.service.InventoryCheckService;
import com.torlaren.domain.item.service.ItemDraftService;
import com.torlaren.domain.item.service.ItemService;
import com.torlaren.domain.project.service.ProjectService;
import com.torlaren.domain.storage.service.StorageService;
import com.torlaren.global.utils.excel.ExcelFormCallCode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ExcelService {
    /**
     * Each injected service backs one or more export codes in the switch below; itemService serves
     * both the item list and the approval list.
     */
    private final UserService userService;
    private final AuditLogService auditLogService;
    private final AuthorityService authorityService;
    private final HierarchyService hierarchyService;
    private final ItemService itemService;
    private final ItemDraftService itemDraftService;
    private final GroupService groupService;
    private final ProjectService projectService;
    private final BoxService boxService;
    private final StorageService storageService;
    private final InventoryCheckService inventoryCheckService;
    private final CopyrightService copyrightService;
    private final DigitalObjectService digitalObjectService;

    public Map<String, Object> getExcelDataByExcelCode(ExcelFormCallCode excelDataType, Map<String, Object> params) {
        Map<String, Object> excelMap = new HashMap<>();
        Pagination pagination = new Pagination();
        ObjectMapper objectMapper = new ObjectMapper();
        pagination.setSizePerPage(1000);

        switch(excelDataType) {
            case REFERENCE_COPYRIGHT_LIST: //저작권 인용정보 목록
                excelMap.put("data", copyrightService.getExportList(objectMapper.convertValue(params, CopyrightSearchCondition.class)));
                break;
            case REFERENCE_DIGITAL_OBJECT_LIST: //디지털오브젝트 목록
                excelMap.put("data", digitalObjectService.getListForExcel(params));
                break;
            case ADMIN_USER_LIST: //회원관리
                // User and audit lists go through paged getters with the fixed arguments 1 and
                // 1000, and only getListData() of the result is kept.
                excelMap.put("data", userService.getUsers(params, 1, 1000).getListData());
                break;
            case ADMIN_AUDIT_TRAIL: //접속내역 (감사추적)
                excelMap.put("data", auditLogService.getAuditLogs(params, 1, 1000).getListData());
                break;
            case RESOURCE_HIERARCHY_LIST: //자원계층구조
                // The remaining codes call a dedicated list-for-export method with the raw params
                // map.
                excelMap.put("data", hierarchyService.getListForExcel(params));
                break;
            case REFERENCE_AUTHORITY_LIST: //기준정보 - 3권
                excelMap.put("data", authorityService.getListForExcel(params));
                break;
            case ACQUISITION_PROJECT_LIST: //자원수집 - 프로젝트
                excelMap.put("data", projectService.getListForExcel(params));
                break;
            case ACQUISITION_BOX_LIST: //자원수집 - Box
                excelMap.put("data", boxService.getListForExcel(params));
                break;
            case ACQUISITION_STORAGE_LIST: //자원수집 - 보관함
                excelMap.put("data", storageService.getListForExcel(params));
                break;
            case ACQUISITION_INVENTORY_LIST: //자원수집 - 조사정보
                excelMap.put("data", inventoryCheckService.getListForExcel(params));
                break;
            case RESOURCE_ITEM_LIST: //자원등록
                excelMap.put("data", itemService.getListForExcel(params));
                break;
            case RESOURCE_APPROVAL_LIST: //자원승인관리
                excelMap.put("data", itemService.getApprovalListForExcel(params));
                break;
            case RESOURCE_DRAFT_BOX_LIST: //임시보관함
                excelMap.put("data", itemDraftService.getListForExcel(params));
                break;
            case RESOURCE_GROUP_LIST: //레코드그룹
                excelMap.put("data", groupService.getListForExcel(params));
                break;
            // Unlisted codes fall here and return the empty map, so callers must not assume a data
            // key exists.
            default:
                break;
        }

        return excelMap;
    }
}
