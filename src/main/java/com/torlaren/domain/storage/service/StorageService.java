package com.torlaren.domain.storage.service;

import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.box.dto.response.BoxSummary;
import com.torlaren.domain.box.entity.Box;
import com.torlaren.domain.box.repository.BoxRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.inventory.entity.InventoryCheck;
import com.torlaren.domain.inventory.entity.InventoryCheckItem;
import com.torlaren.domain.inventory.repository.InventoryCheckItemRepository;
import com.torlaren.domain.inventory.repository.InventoryCheckRepository;
import com.torlaren.domain.inventory.repository.InventoryHistoryRepository;
import com.torlaren.domain.item.repository.ItemRepository;
import com.torlaren.domain.storage.dto.request.StorageCreateRequest;
import com.torlaren.domain.storage.dto.request.StorageSearchCondition;
import com.torlaren.domain.storage.dto.request.StorageUpdateRequest;
import com.torlaren.domain.storage.dto.response.StorageDetailResponse;
import com.torlaren.domain.storage.dto.response.StorageListItem;
import com.torlaren.domain.storage.entity.Storage;
import com.torlaren.domain.storage.repository.StorageRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class StorageService {

    private static final Logger log = LoggerFactory.getLogger(StorageService.class);

    private final StorageRepository storageRepository;
    private final BoxRepository boxRepository;
    private final InventoryCheckRepository inventoryCheckRepository;
    private final ItemRepository itemRepository;

    // cascade 삭제용
    private final InventoryCheckItemRepository inventoryCheckItemRepository;
    private final InventoryHistoryRepository historyRepository;

    // 데이터 스코프 권한 검증 엔진
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * 스토리지 목록 조회
     */
    public PagingResponse<List<StorageListItem>> getList(
        StorageSearchCondition cond,
        int page, int size,
        String sortField, String sortOrder
    ) {
        // 정렬 파라미터 정규화
        Sort.Direction direction = "ASC".equalsIgnoreCase(sortOrder)
            ? Sort.Direction.ASC : Sort.Direction.DESC;
        Pageable pageable = PageRequest.of(page - 1, size, Sort.by(direction, sortField));

        // 동적 검색 수행
        Page<Storage> result =
            storageRepository.search(cond, pageable);

        // Entity → DTO 변환 (StorageListItem.from 정적 팩토리 사용)
        List<StorageListItem> items = result.getContent().stream()
            .map(StorageListItem::from)
            .toList();

        // 페이지네이션 정보 세팅
        Pagination pagination = new Pagination();
        pagination.pageDefaultInfo(page, (int) result.getTotalElements());

        return PagingResponse.<List<StorageListItem>>builder()
            .pagination(pagination)
            .listData(items)
            .build();
    }

    /**
     * 스토리지 상세 조회 — 소속 보관함 목록의 아이템 수 집계 포함.
     */
    public StorageDetailResponse getDetail(Long storageKey) {
        // 대상이 없으면 404 예외
        Storage storage = storageRepository.findById(storageKey)
            .orElseThrow(() -> new Custom404Exception(
                "Storage not found. (storageKey=" + storageKey + ")"));

        // 생성자 기준 소속 기관 키 조회
        Long instKey = scopePolicyEngine.getInstKeyByUserKey(storage.getCreatedBy());

        // 소속 보관함 조회
        List<Box> boxes = boxRepository.findByStorage_StorageKey(storageKey);

        // 각 보관함의 아이템 수를 보관함 키 목록으로 일괄 조회
        var boxKeys = boxes.stream().map(Box::getBoxKey).toList();
        Map<Long, Long> countMap = itemRepository.countMapByBoxKeys(boxKeys);
        List<BoxSummary> boxSummaries = boxes.stream()
            .map(b -> BoxSummary.from(b, countMap.getOrDefault(b.getBoxKey(), 0L)))
            .toList();

        // instKey 를 포함해 상세 응답 DTO 를 생성한다 (정적 팩토리 사용).
        return StorageDetailResponse.from(storage, boxSummaries, instKey);
    }

    /**
     * 스토리지 등록 — DTO 에 포함된 필드만으로 엔티티를 구성해 저장한다.
     */
    @Transactional
    @Audit(target = TargetType.STORAGE, action = "CREATE", key = "#result")
    public Long create(StorageCreateRequest request) {
        // 권한 검증 — WRITE 권한 체크
        scopePolicyEngine.checkPermission(MenuCode.AC_STORAGE.getCode(), ActionType.WRITE);

        // DTO → Entity 변환
        Storage storage = request.toEntity();

        // 저장
        Storage saved = storageRepository.save(storage);

        log.info("스토리지 등록 완료: storageKey={}, storageName={}",
            saved.getStorageKey(), saved.getStorageName());

        return saved.getStorageKey();
    }

    /**
     * 스토리지 수정 — 변경 허용된 필드만 업데이트한다.
     */
    @Transactional
    @Audit(target = TargetType.STORAGE, action = "UPDATE", key = "#storageKey")
    public void update(Long storageKey, StorageUpdateRequest request) {
        Storage storage = storageRepository.findById(storageKey)
            .orElseThrow(() -> new Custom404Exception(
                "Storage not found. (storageKey=" + storageKey + ")"));

        // 권한 검증 — 대상 엔티티 기반 WRITE 스코프 체크
        scopePolicyEngine.checkScope(storage, ActionType.WRITE, MenuCode.AC_STORAGE.getCode());

        storage.update(
            request.storageName(),
            request.location(),
            request.capacity(),
            request.isActiveAsEnum(),
            request.description()
        );

        log.info("스토리지 수정 완료: storageKey={}", storageKey);
    }

    /**
     * 스토리지 삭제 — 기본 동작과 cascade 동작을 분리한다.
     *
     * <p>{@code cascade=false}: 연결된 Box/IC 가 존재하면 {@link BusinessException} 이 발생한다.
     * 명시적 확인 없이 참조 데이터가 소실되지 않도록 가드레일을 제공한다.
     *
     * <p>{@code cascade=true}: 연결된 IC(및 아이템/이력)를 먼저 삭제한 뒤 Box 의 스토리지 연결을 해제하고
     * Storage 를 삭제한다.
     *
     * @param storageKey 삭제 대상 Storage PK
     * @param cascade    true 이면 연관 데이터까지 삭제(연결 해제), false 이면 참조 존재 시 오류
     * @throws com.torlaren.global.error.exception.Custom404Exception 대상 없음
     * @throws com.torlaren.global.error.exception.BusinessException   참조 존재 + cascade=false
     */
    @Transactional
    @Audit(target = TargetType.STORAGE, action = "DELETE", key = "#storageKey")
    public void delete(Long storageKey, boolean cascade) {
        // Storage 존재 여부 확인 (없으면 404)
        Storage storage = storageRepository.findById(storageKey)
            .orElseThrow(() -> new Custom404Exception(
                "Storage not found. (storageKey=" + storageKey + ")"));

        // 권한 검증 — 대상 엔티티 기반 DELETE 스코프 체크
        scopePolicyEngine.checkScope(storage, ActionType.DELETE, MenuCode.AC_STORAGE.getCode());

        // 연결된 데이터 존재 여부 확인
        boolean hasBox = boxRepository.existsByStorage_StorageKey(storageKey);
        boolean hasCheck = inventoryCheckRepository.existsByStorage_StorageKey(storageKey);

        // cascade=false 인데 연결 데이터가 존재하면 오류 — 명시적 확인을 강제하는 가드레일
        if (!cascade && (hasBox || hasCheck)) {
            throw new BusinessException("STORAGE_IN_USE",
                "This storage is in use elsewhere.");
        }

        if (cascade) {
            // cascade=true: IC 및 연관 아이템·이력 순서대로 삭제 후 Box 연결 해제
            cascadeDelete(storageKey);
        } else {
            // 연결 데이터 없음 — 바로 삭제
            storageRepository.deleteById(storageKey);
        }

        log.info("스토리지 삭제 완료: storageKey={}, cascade={}", storageKey, cascade);
    }

    /**
     * cascade 삭제 내부 로직 — 연결된 IC 및 그 하위 데이터를 순서대로 삭제한 뒤
     * Box 의 스토리지 연결을 해제하고 Storage 를 삭제한다.
     *
     * <p>영향 범위가 넓으므로 {@link #delete} 에서만 호출한다.
     */
    private void cascadeDelete(Long storageKey) {
        // 1) 재고실사 삭제 (자식 → 부모 순서 준수)
        List<InventoryCheck> checks = inventoryCheckRepository.findByStorage_StorageKey(storageKey);
        for (InventoryCheck c : checks) {
            // 1a) 이력 삭제
            historyRepository.deleteByCheckKey(c.getCheckKey());
            // 1b) 재고 아이템 삭제
            List<InventoryCheckItem> items =
                inventoryCheckItemRepository.findByInventoryCheck_CheckKey(c.getCheckKey());
            inventoryCheckItemRepository.deleteAll(items);
        }
        // 1c) IC 삭제
        inventoryCheckRepository.deleteAll(checks);

        // 2) Box 연결 해제 — Box 자체는 유지하고 storage 연결만 끊는다
        List<Box> boxes = boxRepository.findByStorage_StorageKey(storageKey);
        for (Box b : boxes) {
            b.clearStorage();
        }

        // 3) Storage 삭제
        storageRepository.deleteById(storageKey);
    }

    /**
     * 엑셀 대용량 다운로드 — 필터 적용 데이터 조회 (최대 maxRows 건)
     */
    public List<StorageListItem> getListForExcel(Map<String, Object> params) {
        StorageSearchCondition cond = buildCondition(params);
        int maxRows = 10000;
        String sortField = stringOf(params.get("sortField"), "createdAt");
        String sortOrder = stringOf(params.get("sortOrder"), "DESC");
        return getList(cond, 1, maxRows, sortField, sortOrder).getListData();
    }

    /** Map → StorageSearchCondition 변환 */
    private StorageSearchCondition buildCondition(Map<String, Object> params) {
        return new StorageSearchCondition(
            stringOf(params.get("keyword"), null),
            stringOf(params.get("storageName"), null),
            stringOf(params.get("storageId"), null),
            stringOf(params.get("location"), null),
            stringOf(params.get("isActive"), null),
            parseDate(params.get("regDateFrom")),
            parseDate(params.get("regDateTo"))
        );
    }

    private String stringOf(Object value, String defaultValue) {
        if (value == null) return defaultValue;
        String s = value.toString();
        return s.isEmpty() ? defaultValue : s;
    }

    private LocalDate parseDate(Object value) {
        if (value == null || value.toString().isEmpty()) return null;
        return LocalDate.parse(value.toString());
    }
}
