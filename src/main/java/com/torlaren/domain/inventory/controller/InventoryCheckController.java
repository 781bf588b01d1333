/*
 * Exposes inventory check endpoints under /api/acquisition/inventory: a searchable, paged and
 * sorted list, a check's detail, the items of one box within a check, creating and deleting a
 * check, setting an item's status within a check, and an item's status history. Each handler
 * passes its arguments straight to InventoryCheckService. It wraps the result in a RestResponse,
 * or returns RestResponse.OK() for calls that have no result. Reads use GET, and every write,
 * including removal, uses POST.
 */
package com.torlaren.domain.inventory.controller;

import com.torlaren.domain.inventory.dto.request.InventoryCheckCreateRequest;
import com.torlaren.domain.inventory.dto.request.InventoryCheckItemStatusUpdateRequest;
import com.torlaren.domain.inventory.dto.request.InventoryCheckSearchCondition;
import com.torlaren.domain.inventory.service.InventoryCheckService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/api/acquisition/inventory")
@RequiredArgsConstructor
@Tag(name = "정수 점검 API", description = "Inventory Check")
public class InventoryCheckController {

    /**
     * Injected through the Lombok-generated constructor for this final field; the controller holds
     * no other state.
     */
    private final InventoryCheckService inventoryCheckService;

    @ApiDocumentResponse
    @Operation(summary = "점검 이력 리스트 조회")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute InventoryCheckSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "checkDate") String sortField,
            @RequestParam(defaultValue = "DESC") String sortOrder
    ) {
        return new RestResponse(inventoryCheckService.getList(cond, page, size, sortField, sortOrder));
    }

    @ApiDocumentResponse
    @Operation(summary = "점검 상세 조회")
    @GetMapping("/detail/{checkKey}")
    public RestResponse detail(@PathVariable Long checkKey) {
        return new RestResponse(inventoryCheckService.getDetail(checkKey));
    }

    @ApiDocumentResponse
    @Operation(
        summary = "박스 안 아이템 조회",
        description = "특정 점검의 특정 박스에 속한 아이템들 + 각 아이템의 NORMAL/MISSING 상태"
    )
    @GetMapping("/items")
    public RestResponse items(
            @RequestParam Long checkKey,
            @RequestParam Long boxKey
    ) {
        return new RestResponse(inventoryCheckService.getItemsByBox(checkKey, boxKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "점검 등록")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody InventoryCheckCreateRequest request) {
        // The service returns the new check's key. Map.of rejects a null value with a
        // NullPointerException, so a null key fails here and is never sent.
        Long checkKey = inventoryCheckService.create(request);
        return new RestResponse(Map.of("checkKey", checkKey));
    }

    @ApiDocumentResponse
    @Operation(
        summary = "아이템 점검 상태 변경(upsert)",
        description = "NORMAL/MISSING 토글. 기존 매핑이 없으면 생성하고, 있으면 상태 갱신. result(누락 개수) 자동 재집계"
    )
    @PostMapping("/item-status")
    public RestResponse updateItemStatus(@Valid @RequestBody InventoryCheckItemStatusUpdateRequest request) {
        // Bean validation has already rejected any request with a null checkKey, itemKey or status
        // before this call.
        inventoryCheckService.updateItemStatus(request.checkKey(), request.itemKey(), request.status());
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "점검 삭제")
    @PostMapping("/remove/{checkKey}")
    public RestResponse remove(@PathVariable Long checkKey) {
        inventoryCheckService.delete(checkKey);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "아이템 상태 변경 이력 조회")
    @GetMapping("/item-history")
    public RestResponse itemHistory(
            @RequestParam Long checkKey,
            @RequestParam Long itemKey
    ) {
        return new RestResponse(inventoryCheckService.getItemHistory(checkKey, itemKey));
    }
}
