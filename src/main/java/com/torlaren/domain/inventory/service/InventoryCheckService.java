/*
 * Runs inventory checks of storages: it lists and exports checks, creates a check covering every
 * item found in a storage's boxes, and shows each check by box. It also changes one item's status,
 * records each change as history, and deletes a check along with its children. A check's result is
 * the count of its items in MISSING status, recomputed after each status update. Items in a box
 * are always read through the repository's preferred item version per box, so creation and the
 * per-box view agree on which items a box holds. Write methods check the inventory menu permission
 * or the check's scope through the policy engine.
 */
package com.torlaren.domain.inventory.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.admin.repository.UserRepository;
import com.torlaren.domain.box.entity.Box;
import com.torlaren.domain.box.repository.BoxRepository;
import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.inventory.dto.request.InventoryCheckCreateRequest;
import com.torlaren.domain.inventory.dto.request.InventoryCheckSearchCondition;
import com.torlaren.domain.inventory.dto.response.BoxInCheckSummary;
import com.torlaren.domain.inventory.dto.response.CheckItemResponse;
import com.torlaren.domain.inventory.dto.response.InventoryCheckDetailResponse;
import com.torlaren.domain.inventory.dto.response.InventoryCheckListItem;
import com.torlaren.domain.inventory.dto.response.InventoryHistoryResponse;
import com.torlaren.domain.inventory.entity.InventoryCheck;
import com.torlaren.domain.inventory.entity.InventoryCheckItem;
import com.torlaren.domain.inventory.entity.InventoryHistory;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;
import com.torlaren.domain.inventory.repository.InventoryCheckItemRepository;
import com.torlaren.domain.inventory.repository.InventoryCheckRepository;
import com.torlaren.domain.inventory.repository.InventoryHistoryRepository;
import com.torlaren.domain.item.entity.Item;
import com.torlaren.domain.item.entity.ItemVersion;
import com.torlaren.domain.item.repository.ItemRepository;
import com.torlaren.domain.storage.entity.Storage;
import com.torlaren.domain.storage.repository.StorageRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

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
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class InventoryCheckService {

    private static final Logger log = LoggerFactory.getLogger(InventoryCheckService.class);

    private final InventoryCheckRepository inventoryCheckRepository;
    private final InventoryCheckItemRepository inventoryCheckItemRepository;
    private final StorageRepository storageRepository;
    private final BoxRepository boxRepository;
    private final ItemRepository itemRepository;
    private final UserRepository userRepository;
    private final InventoryHistoryRepository historyRepository;
    /**
     * Used for both the menu-level permission check on create and the per-check scope check on
     * update and delete, and to resolve the registering user's institution key.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * 점검 목록 조회
     */
    public PagingResponse<List<InventoryCheckListItem>> getList(InventoryCheckSearchCondition cond,
                                                                 int page, int size,
                                                                 String sortField, String sortOrder) {
        // Any sortOrder other than a case-insensitive "ASC", including null, sorts descending.
        Sort.Direction direction = "ASC".equalsIgnoreCase(sortOrder) ? Sort.Direction.ASC : Sort.Direction.DESC;
        // Callers pass a 1-based page, while PageRequest is 0-based, so page 1 with size 20 reads
        // rows 0 to 19.
        Pageable pageable = PageRequest.of(page - 1, size, Sort.by(direction, sortField));

        Page<InventoryCheck> result = inventoryCheckRepository.search(cond, pageable);
        List<InventoryCheckListItem> items = result.getContent().stream()
                .map(InventoryCheckListItem::from)
                .toList();

        Pagination pagination = new Pagination();
        // The total row count is cast from long to int for the pagination block.
        pagination.pageDefaultInfo(page, (int) result.getTotalElements());

        return PagingResponse.<List<InventoryCheckListItem>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    /**
     * 점검 등록
     * 1. 선택된 창고의 모든 박스 조회
     * 2. 각 박스에서 아이템 추출 (최신 버전 기준)
     * 3. 모든 아이템을 NORMAL 상태로 점검 등록
     */
    @Transactional
    @Audit(target = TargetType.INVENTORY_CHECK, action = "CREATE", key = "#result")
    public Long create(InventoryCheckCreateRequest request) {
        // 쓰기 권한 확인
        scopePolicyEngine.checkPermission(MenuCode.AC_INVENTORY.getCode(), ActionType.WRITE);

        // The user and storage are both resolved before anything is saved, so a missing key fails
        // with a 404 and leaves no partial check.
        User user = userRepository.findById(request.userKey())
                .orElseThrow(() -> new Custom404Exception("User not found. (userKey=" + request.userKey() + ")"));

        Storage storage = storageRepository.findById(request.storageKey())
                .orElseThrow(() -> new Custom404Exception("Storage not found. (storageKey=" + request.storageKey() + ")"));

        // 1. 점검 생성
        InventoryCheck check = InventoryCheck.builder()
                .user(user)
                .storage(storage)
                .result(0)
                .checkDate(LocalDateTime.now())
                .build();

        // The check is saved first so that every check item built below can reference the
        // persisted parent.
        InventoryCheck saved = inventoryCheckRepository.save(check);

        // 2. 선택된 창고의 모든 박스 조회
        List<Box> boxes = boxRepository.findByStorage_StorageKey(storage.getStorageKey());

        // 3. 각 박스에서 아이템 추출 및 점검 아이템 생성 (최신 버전 기준)
        List<InventoryCheckItem> items = new java.util.ArrayList<>();

        // A storage with no boxes, or boxes with no items, still yields a saved check with zero
        // items and a result of 0.
        for (Box box : boxes) {
            // 각 아이템별 최신 버전 조회 (findPreferredItemVersionsByBoxKey 사용)
            List<ItemVersion> versions = itemRepository.findPreferredItemVersionsByBoxKey(box.getBoxKey());

            for (ItemVersion v : versions) {
                // Every item starts as NORMAL, which is consistent with the initial result of 0
                // missing items.
                items.add(
                        InventoryCheckItem.builder()
                                .inventoryCheck(saved)
                                .item(v.getItem())
                                .status(InventoryCheckStatus.NORMAL)
                                .build()
                );
            }
        }

        inventoryCheckItemRepository.saveAll(items);

        log.info("점검 등록 완료: checkKey={}, storageKey={}, itemCount={}",
                saved.getCheckKey(), storage.getStorageKey(), items.size());

        // The returned key is also what the audit annotation records through "#result".
        return saved.getCheckKey();
    }

    /**
     * 점검 상세 조회 (박스별 정보 포함)
     */
    public InventoryCheckDetailResponse getDetail(Long checkKey) {
        InventoryCheck check = inventoryCheckRepository.findById(checkKey)
                .orElseThrow(() -> new Custom404Exception("Inventory Check not found. (checkKey=" + checkKey + ")"));

        // 선택한 창고의 박스 목록 조회
        Storage storage = check.getStorage();
        List<Box> boxes = boxRepository.findByStorage_StorageKey(storage.getStorageKey());

        // 박스별 아이템 개수 한 번에 조회 (N+1 방지)
        List<Long> boxKeys = boxes.stream().map(Box::getBoxKey).toList();
        // One grouped count query covers all boxes instead of one query per box; boxes absent from
        // the map get a count of 0.
        Map<Long, Long> countMap = itemRepository.countMapByBoxKeys(boxKeys);

        List<BoxInCheckSummary> boxSummaries = boxes.stream()
                .map(b -> BoxInCheckSummary.from(b, countMap.getOrDefault(b.getBoxKey(), 0L)))
                .toList();

        // 등록자 기준 instKey 조회
        Long instKey = scopePolicyEngine.getInstKeyByUserKey(check.getCreatedBy());

        // The institution key comes from the check's creator, not from the caller.
        return InventoryCheckDetailResponse.from(check, boxSummaries, instKey);
    }

    /**
     * 특정 박스의 아이템 점검 정보 조회
     */
    public List<CheckItemResponse> getItemsByBox(Long checkKey, Long boxKey) {
        // Only existence is checked here; the box key is not matched against the check's storage.
        if (!inventoryCheckRepository.existsById(checkKey)) {
            throw new Custom404Exception("Inventory Check not found. (checkKey=" + checkKey + ")");
        }

        // 1. 박스의 최신 버전 아이템 조회
        List<ItemVersion> versions = itemRepository.findPreferredItemVersionsByBoxKey(boxKey);

        // 2. 해당 점검의 아이템 상태 조회
        List<InventoryCheckItem> checkItems = inventoryCheckItemRepository
                .findByInventoryCheck_CheckKey(checkKey);
        // Keyed by item key so each item version below can find its check row; Collectors.toMap
        // throws if two check rows share an item key.
        java.util.Map<Long, InventoryCheckItem> checkItemMap = checkItems.stream()
                .collect(Collectors.toMap(
                        ci -> ci.getItem().getItemKey(),
                        Function.identity()
                ));

        // 3. 수정자 이름 조회 (bulk)
        Set<Long> userKeys = checkItems.stream()
                .map(BaseEntity::getUpdatedBy)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Users are loaded in one query; a key with no matching user is simply absent from the
        // map.
        Map<Long, String> userNames = userRepository.findAllById(userKeys).stream()
                .collect(Collectors.toMap(User::getUserKey, User::getUserName));

        // 4. 응답 생성
        return versions.stream()
                .map(v -> {
                    // Items currently in the box that have no check row yet give a null check item
                    // and a null modifier name.
                    InventoryCheckItem ci = checkItemMap.get(v.getItem().getItemKey());
                    String modifiedByName = (ci != null && ci.getUpdatedBy() != null)
                            ? userNames.get(ci.getUpdatedBy())
                            : null;
                    return CheckItemResponse.from(v, ci, modifiedByName);
                })
                .toList();
    }

    /**
     * 점검 아이템 상태 변경
     */
    @Transactional
    @Audit(target = TargetType.INVENTORY_CHECK, action = "UPDATE", key = "#checkKey")
    public void updateItemStatus(Long checkKey, Long itemKey, InventoryCheckStatus status) {
        // 기존 InventoryCheckItem 조회 (없으면 동적 생성)
        Optional<InventoryCheckItem> existing =
                inventoryCheckItemRepository.findByInventoryCheck_CheckKeyAndItem_ItemKey(checkKey, itemKey);

        InventoryCheckItem ici;
        InventoryCheckStatus prevStatus;
        // An existing row keeps its old status so the change can be detected and recorded.
        if (existing.isPresent()) {
            ici = existing.get();
            prevStatus = ici.getStatus();
        } else {
            // 신규 아이템 — 동적 생성
            InventoryCheck check = inventoryCheckRepository.findById(checkKey)
                    .orElseThrow(() -> new Custom404Exception("Inventory Check not found. (checkKey=" + checkKey + ")"));
            Item item = itemRepository.findById(itemKey)
                    .orElseThrow(() -> new Custom404Exception("Item not found. (itemKey=" + itemKey + ")"));
            // A missing row is created already carrying the new status, so items added to a box
            // after the check was created can still be checked.
            ici = inventoryCheckItemRepository.save(InventoryCheckItem.builder()
                    .inventoryCheck(check)
                    .item(item)
                    .status(status)
                    .build());
            // A null previous status always differs from a non-null new status, so a newly created
            // row always writes a history entry with prevStatus null.
            prevStatus = null;
        }

        // 작성 권한 확인
        scopePolicyEngine.checkScope(ici.getInventoryCheck(), ActionType.WRITE, MenuCode.AC_INVENTORY.getCode());

        // 상태 변경이 있는 경우에만 이력 저장
        if (prevStatus != status) {
            // Only a real change updates the row and writes history, so setting MISSING on an item
            // already MISSING records nothing.
            ici.updateStatus(status);
            historyRepository.save(InventoryHistory.builder()
                    .checkKey(checkKey)
                    .itemKey(itemKey)
                    .prevStatus(prevStatus)
                    .status(status)
                    .build());
        }

        // result 재계산: MISSING 상태 항목 수
        InventoryCheck check = ici.getInventoryCheck();
        // This count sees the status set just above, because the managed entity is flushed before
        // the query under JPA's default auto flush mode.
        long missing = inventoryCheckItemRepository.countByInventoryCheck_CheckKeyAndStatus(
                check.getCheckKey(), InventoryCheckStatus.MISSING);
        // For example, if 3 items are MISSING and one more goes from NORMAL to MISSING, the result
        // becomes 4, and moving it back gives 3.
        check.updateResult((int) missing);

        log.info("점검 상태 변경: checkKey={}, itemKey={}, {}->{}", checkKey, itemKey, prevStatus, status);
    }

    /**
     * 아이템별 상태변경 이력 조회
     */
    public List<InventoryHistoryResponse> getItemHistory(Long checkKey, Long itemKey) {
        // History is returned newest first.
        List<InventoryHistory> histories = historyRepository
                .findByCheckKeyAndItemKeyOrderByCreatedAtDesc(checkKey, itemKey);

        // 변경자 이름 bulk 조회
        Set<Long> userKeys = histories.stream()
                .map(BaseEntity::getCreatedBy)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Names are looked up by the history row's creator; a user who no longer exists yields a
        // null name.
        Map<Long, String> userNames = userRepository.findAllById(userKeys).stream()
                .collect(Collectors.toMap(User::getUserKey, User::getUserName));

        return histories.stream()
                .map(h -> InventoryHistoryResponse.from(h, userNames.get(h.getCreatedBy())))
                .toList();
    }

    /**
     * 점검 삭제
     */
    @Transactional
    @Audit(target = TargetType.INVENTORY_CHECK, action = "DELETE", key = "#checkKey")
    public void delete(Long checkKey) {
        // A missing check fails with a 404 before the scope check, so the scope is always checked
        // against a loaded entity.
        InventoryCheck check = inventoryCheckRepository.findById(checkKey)
                .orElseThrow(() -> new Custom404Exception("Inventory Check not found. (checkKey=" + checkKey + ")"));

        // 삭제 권한 확인
        scopePolicyEngine.checkScope(check, ActionType.DELETE, MenuCode.AC_INVENTORY.getCode());

        // 이력 삭제 → 점검 아이템 삭제 → 점검 삭제
        historyRepository.deleteByCheckKey(checkKey);

        // The item rows are loaded before they are deleted, so their count can be logged
        // afterwards.
        List<InventoryCheckItem> items = inventoryCheckItemRepository
                .findByInventoryCheck_CheckKey(checkKey);
        inventoryCheckItemRepository.deleteAll(items);
        // The history rows and the check items are removed first, so no child rows still point to
        // the check when its row is deleted.
        inventoryCheckRepository.deleteById(checkKey);

        log.info("점검 삭제 완료: checkKey={}, deletedItems={}", checkKey, items.size());
    }

    // ── 엑셀 내보내기용 ──

    /**
     * 엑셀 내보내기 — 모든 데이터 조회
     */
    public List<InventoryCheckListItem> getListForExcel(Map<String, Object> params) {
        // Blank parameters become null, which leaves that filter unset.
        InventoryCheckSearchCondition cond = buildCondition(params);
        String sortField = stringOf(params.get("sortField"), "checkDate");
        String sortOrder = stringOf(params.get("sortOrder"), "DESC");

        // The export reuses the paged list as page 1 with size 10000, so it returns at most 10000
        // rows, sorted by checkDate descending unless sort parameters are given.
        return getList(cond, 1, 10000, sortField, sortOrder).getListData();
    }

    /**
     * Each filter is read from the map by its name; absent or empty values become null.
     */
    private InventoryCheckSearchCondition buildCondition(Map<String, Object> params) {
        return new InventoryCheckSearchCondition(
                stringOf(params.get("keyword"), null),
                stringOf(params.get("checkId"), null),
                stringOf(params.get("storageName"), null),
                stringOf(params.get("location"), null),
                stringOf(params.get("manager"), null),
                stringOf(params.get("result"), null),
                parseDate(params.get("regDateFrom")),
                parseDate(params.get("regDateTo"))
        );
    }

    /**
     * Any non-null value is converted with toString; only null or an empty string falls back to
     * the default.
     */
    private String stringOf(Object value, String defaultValue) {
        if (value == null) return defaultValue;
        String s = value.toString();
        return s.isEmpty() ? defaultValue : s;
    }

    /**
     * LocalDate.parse expects ISO form such as 2024-03-15 and throws DateTimeParseException on
     * anything else; null or empty input returns null.
     */
    private LocalDate parseDate(Object value) {
        if (value == null || value.toString().isEmpty()) return null;
        return LocalDate.parse(value.toString());
    }
}
