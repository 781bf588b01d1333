/*
 * Serves box list, detail, create, update, delete and Excel export, read-only by default, with
 * each write method opening its own read-write transaction. Detail, update and delete check scope
 * on the loaded box, create checks menu permission, and list results are scoped inside the
 * repository query. The owning storage's box count is kept in step on create, storage move and
 * delete. Per-box item counts and detail summaries come from batch queries rather than one query
 * per box, and the Excel export reuses getList with one large page.
 */
package com.torlaren.domain.box.service;

import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.box.dto.request.BoxCreateRequest;
import com.torlaren.domain.box.dto.request.BoxSearchCondition;
import com.torlaren.domain.box.dto.request.BoxUpdateRequest;
import com.torlaren.domain.box.dto.response.BoxDetailResponse;
import com.torlaren.domain.box.dto.response.BoxListItem;
import com.torlaren.domain.box.dto.response.ItemInBoxSummary;
import com.torlaren.domain.box.entity.Box;
import com.torlaren.domain.box.repository.BoxRepository;
import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.code.repository.ArticleCodeRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.item.entity.ItemVersion;
import com.torlaren.domain.item.repository.ItemRepository;
import com.torlaren.domain.item.service.ItemService;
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
import java.util.Objects;
import java.util.Set;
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
public class BoxService {

    private static final Logger log = LoggerFactory.getLogger(BoxService.class);

    private final BoxRepository boxRepository;
    private final StorageRepository storageRepository;
    private final ItemRepository itemRepository;
    private final ArticleCodeRepository articleCodeRepository;
    private final ScopePolicyEngine scopePolicyEngine;
    private final ItemService itemService;

    // ────────────────────────────────────────────────────────────────
    // 목록 조회
    // ────────────────────────────────────────────────────────────────

    public PagingResponse<List<BoxListItem>> getList(
            BoxSearchCondition cond, int page, int size, String sortField, String sortOrder) {

        // Any sortOrder other than ASC, including null, sorts descending. The page argument is
        // 1-based and becomes Spring's 0-based index, so page 1 maps to index 0, and a page below
        // 1 makes PageRequest.of throw.
        Sort.Direction direction = "ASC".equalsIgnoreCase(sortOrder) ? Sort.Direction.ASC : Sort.Direction.DESC;
        Pageable pageable = PageRequest.of(page - 1, size, Sort.by(direction, sortField));
        Page<Box> result = boxRepository.search(cond, pageable);

        // Batch 쿼리: 박스별 itemCount 맵 일괄 조회
        List<Long> boxKeys = result.getContent().stream()
                .map(Box::getBoxKey)
                .toList();

        // One query covers all box keys on the page, and boxes with no items are absent from the
        // map, so they get 0 below.
        Map<Long, Long> countMap = itemRepository.countMapByBoxKeys(boxKeys);

        List<BoxListItem> items = result.getContent().stream()
                .map(b -> BoxListItem.from(b, countMap.getOrDefault(b.getBoxKey(), 0L)))
                .toList();

        Pagination pagination = new Pagination();
        // The total is narrowed to int for the pagination helper.
        pagination.pageDefaultInfo(page, (int) result.getTotalElements());

        return PagingResponse.<List<BoxListItem>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    // ────────────────────────────────────────────────────────────────
    // 상세 조회 (수록 Item Summary 포함)
    // ────────────────────────────────────────────────────────────────

    public BoxDetailResponse getDetail(Long boxKey) {
        Box box = boxRepository.findById(boxKey)
                .orElseThrow(() -> new Custom404Exception("Box not found. (boxKey=" + boxKey + ")"));
        // Scope is checked only after the box is loaded, so a missing key yields a 404 before any
        // permission check.
        scopePolicyEngine.checkScope(box, ActionType.READ, MenuCode.AC_BOX.getCode());

        // Batch: 수록 아이템 버전 목록
        List<ItemVersion> versions = itemRepository.findPreferredItemVersionsByBoxKey(boxKey);

        // Batch: conditionCodeKey → articleCodeName 맵
        Set<Long> conditionKeys = versions.stream()
                .map(ItemVersion::getConditionCodeKey)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Condition names come from one lookup over the distinct non-null keys, and a version
        // whose key is null or has no matching code gets a null name from get below.
        Map<Long, String> conditionNames = articleCodeRepository.findAllById(conditionKeys).stream()
                .collect(Collectors.toMap(ArticleCode::getArticleCode, ArticleCode::getArticleCodeName));

        List<ItemInBoxSummary> items = versions.stream()
                .map(v -> ItemInBoxSummary.from(v, conditionNames.get(v.getConditionCodeKey())))
                .toList();

        // 박스 등록자의 inst_key
        Long instKey = scopePolicyEngine.getInstKeyByUserKey(box.getCreatedBy());

        // instKey is resolved from the box creator's user key, not from the current user.
        return BoxDetailResponse.from(box, items, instKey);
    }

    // ────────────────────────────────────────────────────────────────
    // 박스 등록
    // ────────────────────────────────────────────────────────────────

    @Transactional
    @Audit(target = TargetType.BOX, action = "CREATE", key = "#result")
    public Long create(BoxCreateRequest request) {
        // Only menu-level write permission is checked here, as there is no box yet to scope
        // against.
        scopePolicyEngine.checkPermission(MenuCode.AC_BOX.getCode(), ActionType.WRITE);
        // 상위 서가 조회
        Storage storage = storageRepository.findById(request.storageKey())
                .orElseThrow(() -> new Custom404Exception("Storage not found. (storageKey=" + request.storageKey() + ")"));

        Box box = request.toEntity(storage);
        // saved carries the generated boxKey that is returned and that the audit key #result
        // refers to. The storage loaded above is managed by this transaction, so its incremented
        // count is persisted at commit without a separate save.
        Box saved = boxRepository.save(box);

        // 서가의 boxCount 증가
        storage.incrementBoxCount();

        log.info("박스 등록 완료: boxKey={}, boxName={}, storageKey={}",
                saved.getBoxKey(), saved.getBoxName(), storage.getStorageKey());

        return saved.getBoxKey();
    }

    // ────────────────────────────────────────────────────────────────
    // 박스 수정
    // ────────────────────────────────────────────────────────────────

    @Transactional
    @Audit(target = TargetType.BOX, action = "UPDATE", key = "#boxKey")
    public void update(Long boxKey, BoxUpdateRequest request) {
        Box box = boxRepository.findById(boxKey)
                .orElseThrow(() -> new Custom404Exception("Box not found. (boxKey=" + boxKey + ")"));

        // Access is checked against the box as stored, before any field or storage count changes.
        scopePolicyEngine.checkScope(box, ActionType.WRITE, MenuCode.AC_BOX.getCode());

        // This defaults to the current storage, so a null storageKey or the same key leaves the
        // placement and both counts untouched.
        Storage newStorage = box.getStorage();

        Long curStorageKey = box.getStorage() == null ? null : box.getStorage().getStorageKey();
        // 상위 서가 변경 시 카운트 갱신
        if (request.storageKey() != null && !request.storageKey().equals(curStorageKey)) {
            // Moving a box from storage 3 to 5 decrements 3 and increments 5, while a box with no
            // storage only increments 5. An unknown target key throws a 404 before either count
            // changes.
            newStorage = storageRepository.findById(request.storageKey())
                    .orElseThrow(() -> new Custom404Exception("Storage not found. (storageKey=" + request.storageKey() + ")"));

            // 기존 서가 boxCount 감소, 신규 서가 boxCount 증가
            if (box.getStorage() != null) {
                box.getStorage().decrementBoxCount();
            }
            newStorage.incrementBoxCount();
        }

        box.update(
                request.boxName(),
                newStorage,
                request.statusAsEnum(),
                request.location(),
                request.description()
        );

        log.info("박스 수정 완료: boxKey={}", boxKey);
    }

    // ────────────────────────────────────────────────────────────────
    // 박스 삭제 (cascade 포함)
    // ────────────────────────────────────────────────────────────────

    @Transactional
    @Audit(target = TargetType.BOX, action = "DELETE", key = "#boxKey")
    public void delete(Long boxKey, boolean cascade) {
        Box box = boxRepository.findById(boxKey)
                .orElseThrow(() -> new Custom404Exception("Box not found. (boxKey=" + boxKey + ")"));

        scopePolicyEngine.checkScope(box, ActionType.DELETE, MenuCode.AC_BOX.getCode());

        // Items are counted first, so a box still holding items is refused unless cascade is true,
        // and the refusal comes before any reference or count is changed.
        boolean hasItem = itemRepository.countByBoxKey(boxKey) > 0;

        if (hasItem && !cascade) {
            throw new BusinessException("BOX_IN_USE",
                    "This box is in use. Check the box to delete from all related items.");
        }

        // 모든 버전(이전 버전 포함)의 박스 참조 해제 (ItemService에 위임)
        itemService.clearBoxRefs(boxKey);

        // 서가의 boxCount 감소
        Storage storage = box.getStorage();
        // A box without a storage has no count to decrement.
        if (storage != null) {
            storage.decrementBoxCount();
        }

        // Deletion comes after clearBoxRefs in the same transaction, so item references are
        // cleared before the box row goes.
        boxRepository.deleteById(boxKey);
        // hasItem was measured before the references were cleared, so true here means items were
        // detached.
        log.info("박스 삭제 완료: boxKey={}, cascade={}, hasItem={}", boxKey, cascade, hasItem);
    }

    // ────────────────────────────────────────────────────────────────
    // Excel 내보내기용 조회 (단일 대형 페이지)
    // ────────────────────────────────────────────────────────────────

    public List<BoxListItem> getListForExcel(Map<String, Object> params) {
        BoxSearchCondition cond = buildCondition(params);
        // Missing or empty sortField and sortOrder default to createdAt descending, and rows past
        // the 10,000th match are left out of the export.
        String sortField = stringOf(params.get("sortField"), "createdAt");
        String sortOrder = stringOf(params.get("sortOrder"), "DESC");
        // Excel은 첫 페이지만 반환 — 페이지 크기 10_000으로 설정
        return getList(cond, 1, 10_000, sortField, sortOrder).getListData();
    }

    /**
     * Every absent or empty entry becomes null, which the repository treats as no filter for that
     * field.
     */
    private BoxSearchCondition buildCondition(Map<String, Object> params) {
        return new BoxSearchCondition(
                stringOf(params.get("keyword"), null),
                stringOf(params.get("boxName"), null),
                stringOf(params.get("boxId"), null),
                stringOf(params.get("location"), null),
                stringOf(params.get("status"), null),
                parseDate(params.get("regDateFrom")),
                parseDate(params.get("regDateTo"))
        );
    }

    /**
     * Any non-null value is converted with toString, so numbers or other objects are accepted. An
     * empty result falls back to defaultValue, but whitespace-only text does not.
     */
    private String stringOf(Object value, String defaultValue) {
        if (value == null)
            return defaultValue;
        String s = value.toString();
        return s.isEmpty() ? defaultValue : s;
    }

    /**
     * Dates must be ISO text in year-month-day form, and other text makes LocalDate.parse throw
     * DateTimeParseException, which fails the export.
     */
    private LocalDate parseDate(Object value) {
        if (value == null || value.toString().isEmpty())
            return null;
        return LocalDate.parse(value.toString());
    }
}
