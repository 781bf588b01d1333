/*
 * Serves category-code administration: paged listing, detail lookup, create, update, delete, and a
 * batch save that reconciles one group's stored codes with a submitted list. Each method consults
 * ScopePolicyEngine, either checkPermission for the menu-wide right or checkScope against a loaded
 * entity, and then works through CategoryCodeRepository. The class is read-only transactional by
 * default; the four mutating methods open writable transactions, so all repository calls inside
 * one of them share that transaction. Group and active-flag strings become enum values through
 * valueOf, so an unknown name fails with IllegalArgumentException.
 */
package com.torlaren.domain.code.service;

import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.code.dto.request.CategoryCodeBulkUpdateRequest;
import com.torlaren.domain.code.dto.request.CategoryCodeCreateRequest;
import com.torlaren.domain.code.dto.request.CategoryCodeSearchCondition;
import com.torlaren.domain.code.dto.request.CategoryCodeUpdateRequest;
import com.torlaren.domain.code.dto.response.CategoryCodeDetailResponse;
import com.torlaren.domain.code.dto.response.CategoryCodeListResponse;
import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.code.entity.GroupCode;
import com.torlaren.domain.code.repository.CategoryCodeRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 카테고리 코드 관리 서비스
 */
@Service
@Transactional(readOnly = true)
public class CategoryCodeService {

    private static final Logger log = LoggerFactory.getLogger(CategoryCodeService.class);

    private final CategoryCodeRepository categoryCodeRepository;
    /**
     * Supplies the permission and ownership checks run before data is returned or changed, and
     * resolves a creator's institution key for getDetail.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * 카테고리 코드 목록 조회
     */
    public PagingResponse<List<CategoryCodeListResponse>> getList(CategoryCodeSearchCondition cond, int page, int size) {
        scopePolicyEngine.checkPermission(MenuCode.CODES_MGMT.getCode(), ActionType.READ);

        // Callers send 1-based page numbers and PageRequest is 0-based, so page=1, size=20 reads
        // rows 0 to 19, and page=0 makes PageRequest.of reject the negative index; the pageable
        // asks for ascending sortOrder.
        Pageable pageable = PageRequest.of(page - 1, size, Sort.by(Sort.Direction.ASC, "sortOrder"));

        // A null or empty groupCode means no group filter; any other value must match a GroupCode
        // constant name exactly or valueOf throws.
        GroupCode groupCode = cond.groupCode() != null && !cond.groupCode().isEmpty()
            ? GroupCode.valueOf(cond.groupCode()) : null;

        Page<CategoryCode> pageData;

        // The keyword only reaches the repository through search, so without a group the keyword
        // is ignored and every code is paged.
        if (groupCode != null) {
            pageData = categoryCodeRepository.search(groupCode, cond.keyword(), pageable);
        } else {
            // 그룹 코드 미지정 시 전체 조회
            pageData = categoryCodeRepository.findAll(pageable);
        }

        List<CategoryCodeListResponse> items = pageData.getContent().stream()
            .map(CategoryCodeListResponse::from)
            .toList();

        Pagination pagination = new Pagination();
        // The caller's 1-based page number is passed through unchanged, while the query's total
        // count is narrowed to int.
        pagination.setPageInfo(page, size, -1, 5, (int) pageData.getTotalElements());

        return PagingResponse.<List<CategoryCodeListResponse>>builder()
            .pagination(pagination)
            .listData(items)
            .build();
    }

    /**
     * 카테고리 코드 상세 조회
     */
    public CategoryCodeDetailResponse getDetail(Long categoryCodeKey) {
        scopePolicyEngine.checkPermission(MenuCode.CODES_MGMT.getCode(), ActionType.READ);

        CategoryCode categoryCode = categoryCodeRepository.findById(categoryCodeKey)
            .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));

        // Resolves the institution of the user recorded as creator so the response carries it
        // alongside the entity fields.
        Long instKey = scopePolicyEngine.getInstKeyByUserKey(categoryCode.getCreatedBy());

        return CategoryCodeDetailResponse.from(categoryCode, instKey);
    }

    /**
     * 카테고리 코드 생성
     */
    @Transactional
    public Long create(CategoryCodeCreateRequest request) {
        scopePolicyEngine.checkPermission(MenuCode.CODES_MGMT.getCode(), ActionType.WRITE);

        // 중복 체크
        if (categoryCodeRepository.existsByCategoryCodeName(request.categoryCodeName())) {
            throw new BusinessException("이미 존재하는 카테고리 코드명입니다.");
        }

        CategoryCode categoryCode = request.toEntity();
        CategoryCode saved = categoryCodeRepository.save(categoryCode);

        // The name must not already exist before saving; the returned Long is the key read from
        // the saved entity, the same value bulkUpdate compares with submitted keys.
        return saved.getCategoryCode();
    }

    /**
     * 카테고리 코드 수정
     */
    @Transactional
    public void update(Long categoryCodeKey, CategoryCodeUpdateRequest request) {
        // The entity is loaded first because checkScope judges the record itself, so an unknown
        // key yields 404 before any ownership decision.
        CategoryCode categoryCode = categoryCodeRepository.findById(categoryCodeKey)
            .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));

        // 소유권 검증
        scopePolicyEngine.checkScope(categoryCode, ActionType.WRITE, MenuCode.CODES_MGMT.getCode());

        // 중복 체크 (자신 제외)
        if (categoryCodeRepository.existsByCategoryCodeNameExcludingKey(request.categoryCodeName(), categoryCodeKey)) {
            throw new BusinessException("이미 존재하는 카테고리 코드명입니다.");
        }

        // A blank or absent isActive becomes null and is handed to update as such, whereas
        // bulkUpdate turns the same blank value into Y.
        YesOrNo isActive = request.isActive() != null && !request.isActive().isEmpty()
            ? YesOrNo.valueOf(request.isActive()) : null;

        categoryCode.update(request.code(), request.categoryCodeName(),
                           request.sortOrder(), isActive);

        categoryCodeRepository.save(categoryCode);
    }

    /**
     * 카테고리 코드 삭제
     */
    @Transactional
    public void delete(Long categoryCodeKey) {
        CategoryCode categoryCode = categoryCodeRepository.findById(categoryCodeKey)
            .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));

        // 소유권 검증
        scopePolicyEngine.checkScope(categoryCode, ActionType.DELETE, MenuCode.CODES_MGMT.getCode());

        // 하위 아티클 코드 확인
        if (categoryCodeRepository.hasArticleCodes(categoryCodeKey)) {
            // The key is only removed once no article codes hang under it.
            throw new BusinessException("하위 아티클 코드가 있어 삭제할 수 없습니다.");
        }

        categoryCodeRepository.deleteById(categoryCodeKey);
    }

    /**
     * 카테고리 코드 일괄 업데이트 (배치)
     */
    @Transactional
    public void bulkUpdate(CategoryCodeBulkUpdateRequest request) {
        // Works in two phases: if any item names a group, stored codes of that group whose keys
        // are absent from the request are deleted; then items without a key are inserted and items
        // with a key are updated, in list order. Only the first non-blank groupCode drives
        // deletion, so codes of other groups are not removed here.
        List<CategoryCodeBulkUpdateRequest.CategoryCodeUpdateData> updates = request.updates();

        // 그룹 코드 추출 (값이 있는 첫 번째 항목에서 가져옴)
        String groupCodeStr = updates.stream()
            .map(CategoryCodeBulkUpdateRequest.CategoryCodeUpdateData::groupCode)
            .filter(g -> g != null && !g.isEmpty())
            .findFirst()
            .orElse(null);

        // With no group named in any item, including an empty list, nothing is deleted and only
        // the insert/update loop runs.
        if (groupCodeStr != null) {
            GroupCode groupCode = GroupCode.valueOf(groupCodeStr);

            // 요청에 포함된 ID 목록
            Set<Long> submittedKeys = updates.stream()
                .map(CategoryCodeBulkUpdateRequest.CategoryCodeUpdateData::categoryCodeKey)
                .filter(k -> k != null)
                .collect(Collectors.toSet());

            // 기존 데이터 중 요청에 없는 것 삭제
            categoryCodeRepository.findByGroupCodeName(groupCode).stream()
                .filter(c -> !submittedKeys.contains(c.getCategoryCode()))
                .forEach(c -> {
                    // Example: stored keys 4, 5 and 6 with submitted keys 4 and 6; only 5 reaches
                    // here, and it is deleted after a DELETE scope check unless it has article
                    // codes, in which case a BusinessException naming it stops the batch.
                    scopePolicyEngine.checkScope(c, ActionType.DELETE, MenuCode.CODES_MGMT.getCode());
                    if (categoryCodeRepository.hasArticleCodes(c.getCategoryCode())) {
                        throw new BusinessException("하위 아티클 코드가 있어 삭제할 수 없습니다: " + c.getCategoryCodeName());
                    }
                    categoryCodeRepository.deleteById(c.getCategoryCode());
                });
        }

        // 각 항목 업데이트/삽입
        for (int i = 0; i < updates.size(); i++) {
            // Position supplies the default sort order: three items with no sortOrder get 1, 2 and
            // 3, while an explicit sortOrder keeps its own value.
            int sortIndex = i + 1; // 1부터 시작
            CategoryCodeBulkUpdateRequest.CategoryCodeUpdateData updateData = updates.get(i);
            YesOrNo isActive = updateData.isActive() != null && !updateData.isActive().isEmpty()
                ? YesOrNo.valueOf(updateData.isActive()) : YesOrNo.Y;

            // A null key marks a new row; its group comes from the item itself, and
            // GroupCode.valueOf throws NullPointerException if that item's groupCode is null.
            if (updateData.categoryCodeKey() == null) {
                // 신규 등록
                GroupCode groupCode = GroupCode.valueOf(updateData.groupCode());
                CategoryCode newCode = CategoryCode.builder()
                    .groupCodeName(groupCode)
                    .code(updateData.code())
                    .categoryCodeName(updateData.categoryCodeName())
                    .sortOrder(updateData.sortOrder() != null ? updateData.sortOrder().longValue() : (long) sortIndex)
                    .isActive(isActive)
                    .build();
                // Permission is checked per inserted row, after the entity is built and before it
                // is saved.
                scopePolicyEngine.checkPermission(MenuCode.CODES_MGMT.getCode(), ActionType.WRITE);
                categoryCodeRepository.save(newCode);
            } else {
                // 기존 업데이트
                CategoryCode categoryCode = categoryCodeRepository.findById(updateData.categoryCodeKey())
                    .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));
                // Existing rows get an ownership check against the loaded entity rather than the
                // menu-wide check; a key not found in the database stops the batch with a 404.
                scopePolicyEngine.checkScope(categoryCode, ActionType.WRITE, MenuCode.CODES_MGMT.getCode());

                categoryCode.update(updateData.code(), updateData.categoryCodeName(),
                                   updateData.sortOrder() != null ? updateData.sortOrder().longValue() : (long) sortIndex,
                                   isActive);
                categoryCodeRepository.save(categoryCode);
            }
        }
    }

    public CategoryCodeService(final CategoryCodeRepository categoryCodeRepository,
                               final ScopePolicyEngine scopePolicyEngine) {
        this.categoryCodeRepository = categoryCodeRepository;
        this.scopePolicyEngine = scopePolicyEngine;
    }
}
