/*
 * Coordinates reads and writes of authority records on top of AuthorityRepository.
 * ScopePolicyEngine gates detail reads, updates and deletes by the record's scope, and gates
 * creation by menu permission. Listing turns a 1-based page into a PageRequest and delegates
 * filtering to the custom search; the Excel export reuses that path from a loose parameter map.
 * Create and update reject a name already used within the same type, but only when a type is
 * given. Delete checks four mapping repositories plus item usage, refuses unless cascade is set,
 * then removes everything in one transaction.
 */
package com.torlaren.domain.authority.service;

import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.authority.dto.request.AuthorityCreateRequest;
import com.torlaren.domain.authority.dto.request.AuthoritySearchCondition;
import com.torlaren.domain.authority.dto.request.AuthorityUpdateRequest;
import com.torlaren.domain.authority.dto.response.AuthorityDetailResponse;
import com.torlaren.domain.authority.dto.response.AuthorityListItem;
import com.torlaren.domain.authority.dto.response.TypeOption;
import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.authority.repository.AuthorityRepository;
import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.code.entity.GroupCode;
import com.torlaren.domain.code.repository.CategoryCodeRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.copyright.repository.CopyrightAuthoritiesRepository;
import com.torlaren.domain.copyright.repository.CopyrightRightsHolderRepository;
import com.torlaren.domain.hierarchy.repository.HierarchyCreatorRepository;
import com.torlaren.domain.item.service.ItemService;
import com.torlaren.domain.project.repository.ProjectAuthorityRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.error.exception.CustomIllegalArgumentException;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class AuthorityService {

    private final AuthorityRepository authorityRepository;
    private final CategoryCodeRepository categoryCodeRepository;
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * These four repositories and ItemService are used only by delete, to detect and remove
     * references to an authority.
     */
    private final ProjectAuthorityRepository projectAuthorityRepository;
    private final HierarchyCreatorRepository hierarchyCreatorRepository;
    private final CopyrightAuthoritiesRepository copyrightAuthoritiesRepository;
    private final CopyrightRightsHolderRepository copyrightRightsHolderRepository;
    private final ItemService itemService;

    // ================================================================
    // 1. 전거 목록 조회 (페이징)
    // ================================================================

    public PagingResponse<List<AuthorityListItem>> getList(
            AuthoritySearchCondition cond, int page, int size, String sortField, String sortOrder) {

        // 정렬 방향 변환 ("asc"/"desc" → Sort.Direction)
        Sort.Direction direction = "ASC".equalsIgnoreCase(sortOrder)
                ? Sort.Direction.ASC : Sort.Direction.DESC;

        // page는 1-base → PageRequest 0-base 변환
        Pageable pageable = PageRequest.of(page - 1, size, Sort.by(direction, sortField));

        // A sortOrder other than 'asc' (any case) falls back to descending, and page 1 becomes
        // page index 0. A page below 1 or a size below 1 makes PageRequest.of throw
        // IllegalArgumentException.
        Page<Authority> result = authorityRepository.search(cond, pageable);

        List<AuthorityListItem> items = result.getContent().stream()
                .map(AuthorityListItem::from)
                .toList();

        // Pagination receives the caller's 1-based page number and the total row count narrowed to
        // int.
        Pagination pagination = new Pagination();
        pagination.pageDefaultInfo(page, (int) result.getTotalElements());

        return PagingResponse.<List<AuthorityListItem>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    // ================================================================
    // 2. 전거 상세 조회
    // ================================================================

    public AuthorityDetailResponse getDetail(Long authoritiesKey) {
        // A missing key raises Custom404Exception carrying the key. The scope check comes after
        // loading because it takes the record itself.
        Authority authority = authorityRepository.findById(authoritiesKey)
                .orElseThrow(() -> new Custom404Exception(
                        "해당 전거를 찾을 수 없습니다. (authoritiesKey=" + authoritiesKey + ")"));
        scopePolicyEngine.checkScope(authority, ActionType.READ, MenuCode.AUTHORITIES.getCode());

        // The creator's institution key is resolved separately and handed to the response together
        // with the entity.
        Long instKey = scopePolicyEngine.getInstKeyByUserKey(authority.getCreatedBy());
        return AuthorityDetailResponse.from(authority, instKey);
    }

    // ================================================================
    // 3. 전거 유형 드롭다운용 카테고리 목록
    // ================================================================

    public List<TypeOption> getTypeOptions() {
        // Only active categories of the AUTHORITIES group are returned, in their sort order, as
        // key/name pairs.
        List<CategoryCode> categories = categoryCodeRepository
                .findByGroupCodeNameAndIsActiveOrderBySortOrderAsc(GroupCode.AUTHORITIES, YesOrNo.Y);
        return categories.stream()
                .map(c -> new TypeOption(c.getCategoryCode(), c.getCategoryCodeName()))
                .toList();
    }

    // ================================================================
    // 4. 전거 생성
    // ================================================================

    @Audit(target = TargetType.AUTHORITY, action = "CREATE", key = "#result")
    @Transactional
    public Long create(AuthorityCreateRequest request) {
        // Menu-level WRITE permission is checked first, since there is no existing record to check
        // scope against.
        scopePolicyEngine.checkPermission(MenuCode.AUTHORITIES.getCode(), ActionType.WRITE);
        // A null type key yields a null type, which skips the duplicate check below. An unknown
        // key throws Custom404Exception.
        CategoryCode authoritiesType = lookupCategory(request.authoritiesTypeKey());

        // 중복 검사
        if (authoritiesType != null &&
                authorityRepository.existsByAuthoritiesNameAndAuthoritiesType(
                        request.authoritiesName(), authoritiesType)) {
            throw new CustomIllegalArgumentException(
                    "Name already exists for this type.");
        }

        // The request builds the entity with the resolved type. The generated key of the saved row
        // is returned, and @Audit reads it as #result.
        Authority authority = request.toEntity(authoritiesType);
        Authority saved = authorityRepository.save(authority);
        log.info("전거 등록 완료: authoritiesKey={}, name={}", saved.getAuthoritiesKey(), saved.getAuthoritiesName());
        return saved.getAuthoritiesKey();
    }

    // ================================================================
    // 5. 전거 수정
    // ================================================================

    @Audit(target = TargetType.AUTHORITY, action = "UPDATE", key = "#authoritiesKey")
    @Transactional
    public void update(Long authoritiesKey, AuthorityUpdateRequest request) {
        Authority authority = authorityRepository.findById(authoritiesKey)
                .orElseThrow(() -> new Custom404Exception(
                        "해당 전거를 찾을 수 없습니다. (authoritiesKey=" + authoritiesKey + ")"));

        // WRITE scope is checked against the loaded record before the type lookup or duplicate
        // check, so an out-of-scope caller fails here first.
        scopePolicyEngine.checkScope(authority, ActionType.WRITE, MenuCode.AUTHORITIES.getCode());

        CategoryCode authoritiesType = lookupCategory(request.authoritiesTypeKey());

        // 자기 자신 제외 중복 검사
        if (authoritiesType != null &&
                authorityRepository.existsByAuthoritiesNameAndAuthoritiesTypeAndAuthoritiesKeyNot(
                        request.authoritiesName(), authoritiesType, authoritiesKey)) {
            throw new CustomIllegalArgumentException(
                    "Name already exists for this type.");
        }

        // There is no save call: the loaded entity is managed in this transaction, so its changes
        // are flushed at commit. A null type key passes a null type into update.
        authority.update(
                request.authoritiesName(),
                request.description(),
                request.natureAsEnum(),
                authoritiesType);
        log.info("전거 수정 완료: authoritiesKey={}", authoritiesKey);
    }

    // ================================================================
    // 6. 전거 삭제
    //    매핑 있으면 BusinessException("AUTHORITY_IN_USE").
    //    cascade=true 면 매핑 전체 DELETE 후 전거 삭제.
    // ================================================================

    @Audit(target = TargetType.AUTHORITY, action = "DELETE", key = "#authoritiesKey")
    @Transactional
    public void delete(Long authoritiesKey, boolean cascade) {
        Authority authority = authorityRepository.findById(authoritiesKey)
                .orElseThrow(() -> new Custom404Exception(
                        "해당 전거를 찾을 수 없습니다. (authoritiesKey=" + authoritiesKey + ")"));

        // DELETE scope is checked before any mapping lookup.
        scopePolicyEngine.checkScope(authority, ActionType.DELETE, MenuCode.AUTHORITIES.getCode());

        // 사전 조건: 4개 도메인 + items 상태 검사
        String authoritiesName = authority.getAuthoritiesName();
        // The OR short-circuits, so the first source reporting a reference stops the remaining
        // checks. Item usage is queried with both the key and the name.
        boolean hasMapping =
                projectAuthorityRepository.existsByAuthority_AuthoritiesKey(authoritiesKey)
                || hierarchyCreatorRepository.existsByAuthority_AuthoritiesKey(authoritiesKey)
                || copyrightAuthoritiesRepository.existsByAuthorities_AuthoritiesKey(authoritiesKey)
                || copyrightRightsHolderRepository.existsByAuthorities_AuthoritiesKey(authoritiesKey)
                || itemService.isAuthInUse(authoritiesKey, authoritiesName);

        // Without cascade, any reference aborts before anything is removed.
        if (hasMapping && !cascade) {
            throw new BusinessException("AUTHORITY_IN_USE",
                    "This authority is in use. Check the box to delete from all related items.");
        }

        // cascade 실행 — 매칭 테이블 삭제
        if (hasMapping) {
            // All four tables are cleared whenever any reference was found. Each delete targets
            // only rows with this key, so tables that had none are unaffected.
            projectAuthorityRepository.deleteByAuthority_AuthoritiesKey(authoritiesKey);
            hierarchyCreatorRepository.deleteByAuthority_AuthoritiesKey(authoritiesKey);
            copyrightAuthoritiesRepository.deleteByAuthorities_AuthoritiesKey(authoritiesKey);
            copyrightRightsHolderRepository.deleteByAuthorities_AuthoritiesKey(authoritiesKey);
        }
        // items 에서 전거 레퍼런스 제거
        itemService.removeAuthorityRefs(authoritiesKey, authoritiesName);
        // Item references are cleared on every delete, even when hasMapping was false, and only
        // then is the authority row removed. An unchecked exception at any step rolls back all of
        // it.
        authorityRepository.deleteById(authoritiesKey);
        log.info("전거 삭제 완료: authoritiesKey={}, cascade={}, hasMapping={}",
                authoritiesKey, cascade, hasMapping);
    }

    // ================================================================
    // Private Helpers
    // ================================================================

    private CategoryCode lookupCategory(Long categoryCodeKey) {
        // Null means "no type"; create and update then skip the duplicate check.
        if (categoryCodeKey == null) {
            return null;
        }
        return categoryCodeRepository.findById(categoryCodeKey)
                .orElseThrow(() -> new Custom404Exception(
                        "해당 전거 유형 코드를 찾을 수 없습니다. (categoryCodeKey=" + categoryCodeKey + ")"));
    }

    // ================================================================
    // Duplicate Check
    // ================================================================

    /**
     * 전거 명칭 중복 검사 (자기 자신 제외)
     *
     * @param name        전거 명칭
     * @param typeKey     전거 유형 코드 Key
     * @param excludeKey  수정 모드 시 자기 자신 제외 (nullable)
     */
    public boolean isDuplicate(String name, Long typeKey, Long excludeKey) {
        // Returns false instead of throwing for a blank name, a missing type key or an unknown
        // type, whereas create and update throw Custom404Exception for an unknown type.
        if (name == null || name.isBlank() || typeKey == null) {
            return false;
        }
        CategoryCode type = categoryCodeRepository.findById(typeKey).orElse(null);
        if (type == null) {
            return false;
        }
        // A non-null excludeKey selects the variant that ignores that row, for checks made while
        // editing.
        if (excludeKey != null) {
            return authorityRepository.existsByAuthoritiesNameAndAuthoritiesTypeAndAuthoritiesKeyNot(
                    name, type, excludeKey);
        }
        return authorityRepository.existsByAuthoritiesNameAndAuthoritiesType(name, type);
    }

    // ================================================================
    // Excel Export
    // ================================================================

    /**
     * 엑셀 다운로드용 전거 목록 조회
     * 필터 적용된 데이터를 최대 10000건까지 반환.
     *
     * @param params 필터 파라미터 (keyword, authoritiesName, accessId, nature, etc.)
     * @return 전거 목록
     */
    public List<AuthorityListItem> getListForExcel(Map<String, Object> params) {
        // Map values are converted leniently by the helpers below; missing values become null
        // filters.
        AuthoritySearchCondition cond = buildCondition(params);
        String sortField = stringOf(params.get("sortField"), "createdAt");
        // The default sort is createdAt descending. Only the first page of 10000 rows is
        // requested, so matches beyond that count are left out.
        String sortOrder = stringOf(params.get("sortOrder"), "DESC");

        // 전체 데이터 조회 (큰 페이지 사이즈로)
        return getList(cond, 1, 10000, sortField, sortOrder).getListData();
    }

    /**
     * Arguments follow the condition's constructor order. Missing or empty values become null,
     * which the search treats as no filter.
     */
    private AuthoritySearchCondition buildCondition(Map<String, Object> params) {
        return new AuthoritySearchCondition(
            stringOf(params.get("keyword"), null),
            stringOf(params.get("authoritiesName"), null),
            stringOf(params.get("accessId"), null),
            stringOf(params.get("nature"), null),
            parseLong(params.get("authoritiesTypeKey")),
            parseDate(params.get("regDateFrom")),
            parseDate(params.get("regDateTo"))
        );
    }

    /**
     * Null and empty strings fall back to defaultValue; whitespace-only strings are kept as they
     * are.
     */
    private String stringOf(Object value, String defaultValue) {
        if (value == null) return defaultValue;
        String s = value.toString();
        return s.isEmpty() ? defaultValue : s;
    }

    /**
     * Expects ISO yyyy-MM-dd. Any other format throws DateTimeParseException and fails the call,
     * unlike parseLong below.
     */
    private LocalDate parseDate(Object value) {
        if (value == null || value.toString().isEmpty()) return null;
        return LocalDate.parse(value.toString());
    }

    /**
     * A non-numeric value such as 'abc' becomes null, which drops the type filter instead of
     * failing.
     */
    private Long parseLong(Object value) {
        if (value == null || value.toString().isEmpty()) return null;
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
