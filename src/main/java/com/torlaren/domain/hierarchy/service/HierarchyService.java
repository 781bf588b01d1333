package com.torlaren.domain.hierarchy.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.repository.UserRepository;
import com.torlaren.domain.admin.service.AuditLogService;
import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.authority.repository.AuthorityRepository;
import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.code.entity.GroupCode;
import com.torlaren.domain.code.repository.ArticleCodeRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.hierarchy.dto.request.HierarchyCreateRequest;
import com.torlaren.domain.hierarchy.dto.request.HierarchyNameUpdateRequest;
import com.torlaren.domain.hierarchy.dto.request.HierarchySearchCondition;
import com.torlaren.domain.hierarchy.dto.request.HierarchyUpdateRequest;
import com.torlaren.domain.hierarchy.dto.response.HierarchyDetailResponse;
import com.torlaren.domain.hierarchy.dto.response.HierarchyListItem;
import com.torlaren.domain.hierarchy.dto.response.TypeOption;
import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.hierarchy.entity.HierarchyCreator;
import com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel;
import com.torlaren.domain.hierarchy.repository.HierarchyCreatorRepository;
import com.torlaren.domain.hierarchy.repository.HierarchyRepository;
import com.torlaren.domain.item.repository.ItemRepository;
import com.torlaren.domain.project.entity.ProjectHierarchy;
import com.torlaren.domain.project.repository.ProjectHierarchyRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.enums.AuditAction;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 계층(Hierarchy) 서비스.
 *
 * <p>단일 엔터티(Hierarchy)가 Collection/Series/Record 3계층을 level 컬럼으로 구분한다.
 * 본 서비스는 레벨 공통 CRUD를 제공한다.</p>
 *
 * <p>삭제 시 하위 계층, Item, ProjectHierarchy 연계가 있으면 "사용 중"으로 처리한다.</p>
 */
@Slf4j
@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class HierarchyService {

    private final HierarchyRepository hierarchyRepository;
    private final ArticleCodeRepository articleCodeRepository;
    private final HierarchyCreatorRepository hierarchyCreatorRepository;
    private final AuthorityRepository authorityRepository;
    private final UserRepository userRepository;
    private final ProjectHierarchyRepository projectHierarchyRepository;
    private final ItemRepository itemRepository;

    private final AuditLogService auditLogService;
    private final ScopePolicyEngine scopePolicyEngine;

    // ──────────────────────────────────────────
    // 목록 조회
    // ──────────────────────────────────────────

    /**
     * 계층 목록 페이징 조회.
     *
     * @param cond      검색 조건 (level 등)
     * @param page      현재 페이지 (1-based)
     * @param size      페이지당 항목 수
     * @param sortField 정렬 컬럼
     * @param sortOrder 정렬 방향 (ASC / DESC)
     * @return 페이징 응답
     */
    public PagingResponse<List<HierarchyListItem>> getList(
            HierarchySearchCondition cond,
            int page,
            int size,
            String sortField,
            String sortOrder) {

        // Any value other than "ASC", in any case, including null, sorts descending.
        Sort.Direction direction = "ASC".equalsIgnoreCase(sortOrder)
                ? Sort.Direction.ASC : Sort.Direction.DESC;

        // Incoming pages are 1-based and Spring pages are 0-based, so page 1 becomes index 0; page
        // 0 or less gives a negative index that PageRequest rejects.
        Pageable pageable = PageRequest.of(page - 1, size,
                Sort.by(direction, sortField));

        Page<Hierarchy> result = hierarchyRepository.search(cond, pageable);

        // calcLevelSeq runs one count query per row, so a page of 20 rows issues 20 extra queries.
        List<HierarchyListItem> items = result.getContent().stream()
                .map(h -> HierarchyListItem.from(h, calcLevelSeq(h)))
                .toList();

        Pagination pagination = new Pagination();
        // The total is cast to int, so counts above Integer.MAX_VALUE would wrap.
        pagination.pageDefaultInfo(page, (int) result.getTotalElements());

        return PagingResponse.<List<HierarchyListItem>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    // ──────────────────────────────────────────
    // 상세 조회
    // ──────────────────────────────────────────

    /**
     * 계층 상세 조회.
     *
     * <ul>
     *   <li>levelSeq — 동일 레벨 내 hierarchyKey ≤ 본 노드 개수</li>
     *   <li>생산자(creator) 키/이름, 직계 자식 키/이름</li>
     *   <li>조상 경로 키 목록 (루트 우선, 본 노드 포함)</li>
     *   <li>루트 collection 에 연계된 프로젝트 키/이름</li>
     *   <li>등록자/수정자 User 및 등록자 기관 키</li>
     * </ul>
     */
    public HierarchyDetailResponse getDetail(Long hierarchyKey) {
        Hierarchy hierarchy = hierarchyRepository.findById(hierarchyKey)
                .orElseThrow(() -> new Custom404Exception(
                        "Hierarchy not found. (hierarchyKey=" + hierarchyKey + ")"));

        long levelSeq = calcLevelSeq(hierarchy);

        List<HierarchyCreator> creators = hierarchyCreatorRepository.findByHierarchy(hierarchy);
        List<Long> creatorKeys = creators.stream()
                .map(c -> c.getAuthority().getAuthoritiesKey())
                .toList();
        List<String> creatorNames = creators.stream()
                .map(c -> c.getAuthority().getAuthoritiesName())
                .toList();

        List<Hierarchy> children = hierarchyRepository.findByParentHierarchyOrderByHierarchyKeyAsc(hierarchy);
        List<Long> childKeys = children.stream().map(Hierarchy::getHierarchyKey).toList();
        List<String> childNames = children.stream().map(Hierarchy::getHierarchyName).toList();

        // 조상 경로 키 목록 (루트 우선, 본 노드 포함)
        List<Long> ancestorKeys = getAncestors(hierarchy);

        // 프로젝트 연계 — collection = 본 노드, otherwise = 조상 분기 collection
        Hierarchy collectionAnchor = getRoot(hierarchy);
        // Project links hang on the root collection only, so a series or record shows the projects
        // of its collection.
        List<ProjectHierarchy> projectHierarchies = projectHierarchyRepository.findByHierarchy(collectionAnchor);
        List<Long> acProjectKeyList   = projectHierarchies.stream().map(ph -> ph.getProject().getProjectKey()).toList();
        List<String> acProjectNameList = projectHierarchies.stream().map(ph -> ph.getProject().getProjectName()).toList();

        // 등록자 사용자 — 기관 키의 기준
        User creatorUser = lookupUser(hierarchy.getCreatedBy());
        // 수정자 사용자
        User mdfUser = lookupUser(hierarchy.getUpdatedBy());
        // The institution key comes from the registering user; if that user is missing or gone, it
        // is null.
        Long instKey = (creatorUser != null) ? creatorUser.getInstKey() : null;

        return HierarchyDetailResponse.from(
                hierarchy,
                levelSeq,
                creatorKeys, creatorNames,
                childKeys, childNames,
                ancestorKeys,
                acProjectKeyList, acProjectNameList,
                creatorUser, mdfUser, instKey
        );
    }

    // ──────────────────────────────────────────
    // 드롭다운 옵션
    // ──────────────────────────────────────────

    /**
     * 정리 유형 드롭다운 옵션 조회 (HIERARCHY 코드그룹 활성 항목).
     */
    public List<TypeOption> getTypeOptions() {
        List<ArticleCode> codes = articleCodeRepository
                .findByCategoryCodeGroupCodeNameAndIsActiveOrderBySortOrderAsc(
                        GroupCode.HIERARCHY, YesOrNo.Y);

        return codes.stream()
                .map(code -> new TypeOption(code.getArticleCode(), code.getArticleCodeName()))
                .toList();
    }

    // ──────────────────────────────────────────
    // 생성
    // ──────────────────────────────────────────

    /**
     * 계층 생성.
     *
     * <p>규칙:</p>
     * <ul>
     *   <li>collection → 부모 지정 불가 + 생산자(creator) 다중 등록 가능.</li>
     *   <li>series → 부모 collection 필수.</li>
     *   <li>record → 부모 series 필수.</li>
     * </ul>
     */
    @Transactional
    public Long create(HierarchyCreateRequest dto) {

        // 생성 전 WRITE 권한 검증
        scopePolicyEngine.checkPermission(
                MenuCode.HIERARCHY_LIST.getCode(),
                com.torlaren.domain.admin.enums.ActionType.WRITE
        );

        HierarchyLevel level = dto.levelAsEnum();
        Hierarchy parent = lookupParent(dto.parentHierarchyKey());
        // Parent rules are checked before anything is saved, so an invalid parent fails with no
        // rows written.
        validateParent(level, parent);

        ArticleCode articleCode = lookupArticle(dto.articleCodeKey());

        Hierarchy hierarchy = dto.toEntity(parent, articleCode);
        // Saving comes before the creators are added because each creator row refers to the saved
        // hierarchy.
        Hierarchy saved = hierarchyRepository.save(hierarchy);

        // 생산자(creator) 다중 등록 — collection 한정.
        if (level == HierarchyLevel.COLLECTION
                && dto.creatorAuthorityKeys() != null
                && !dto.creatorAuthorityKeys().isEmpty()) {
            // Creators are saved only for a collection; creator keys sent with a series or record
            // are ignored. Each key must resolve to an Authority or the whole creation fails with
            // a 404.
            dto.creatorAuthorityKeys().forEach(authorityKey -> saveCreator(saved, authorityKey));
        }

        // 부모 자식수 즉시 동기화
        syncExtent(parent);

        auditLogService.save(mapTargetType(level), AuditAction.CREATE, saved.getHierarchyKey().toString());

        log.info("Hierarchy created: hierarchyKey={}, level={}, name={}",
                saved.getHierarchyKey(), saved.getLevel(), saved.getHierarchyName());
        return saved.getHierarchyKey();
    }

    // ──────────────────────────────────────────
    // 수정
    // ──────────────────────────────────────────

    /**
     * 계층 수정.
     *
     * <p>정책:</p>
     * <ul>
     *   <li>변경 가능: {이름, 일자, 언어, 상태, 정리유형, 설명}</li>
     *   <li>collection 이 아니면 부모 변경 가능. 변경 시 변경 전/후 부모의 자식수와 item_extent 동기화.</li>
     *   <li>collection 케이스: 생산자(creator) 전체 삭제 후 재삽입. 삭제 후 flush 강제.</li>
     * </ul>
     */
    @Transactional
    public void update(Long hierarchyKey, HierarchyUpdateRequest dto) {

        Hierarchy hierarchy = hierarchyRepository.findById(hierarchyKey)
                .orElseThrow(() -> new Custom404Exception(
                        "Hierarchy not found. (hierarchyKey=" + hierarchyKey + ")"));

        // 수정 전 WRITE 권한 검증
        scopePolicyEngine.checkScope(hierarchy,
                com.torlaren.domain.admin.enums.ActionType.WRITE,
                MenuCode.HIERARCHY_LIST.getCode());

        ArticleCode articleCode = lookupArticle(dto.articleCodeKey());

        // 수정 시 parent_hierarchy_key 변경 + 변경 전/후 양쪽의 item_extent 동기화.
        Hierarchy oldParent = hierarchy.getParentHierarchy();
        Hierarchy newParent = oldParent;
        boolean parentChanged = false;

        // Only series and record may move; a collection keeps its null parent, so newParent stays
        // equal to oldParent and parentChanged stays false.
        if (hierarchy.getLevel() != HierarchyLevel.COLLECTION) {
            // collection 은 부모가 없으므로 부모 변경 대상이 아니다.
            newParent = lookupParent(dto.parentHierarchyKey());
            validateParent(hierarchy.getLevel(), newParent);
            Long oldKey = (oldParent == null) ? null : oldParent.getHierarchyKey();
            Long newKey = (newParent == null) ? null : newParent.getHierarchyKey();
            // Keys are compared instead of entity references so that the same parent loaded as a
            // different instance does not count as a change, and null to null is no change.
            parentChanged = !Objects.equals(oldKey, newKey);
        }

        hierarchy.update(
                dto.hierarchyName(),
                dto.dateRange(),
                dto.isActiveAsEnum(),
                dto.languageAsEnum(),
                dto.description(),
                articleCode,
                newParent
        );

        if (hierarchy.getLevel() == HierarchyLevel.COLLECTION) {
            // 생산자(creator) 전체 삭제 후 재삽입.
            hierarchyCreatorRepository.deleteByHierarchy(hierarchy);
            // The flush pushes the bulk delete to the database before the re-inserts below, so old
            // and new creator rows are not in the same pending batch; an authority kept across the
            // update is deleted and inserted again in that order.
            hierarchyCreatorRepository.flush();
            if (dto.creatorAuthorityKeys() != null && !dto.creatorAuthorityKeys().isEmpty()) {
                dto.creatorAuthorityKeys().forEach(authorityKey -> saveCreator(hierarchy, authorityKey));
            }
        }

        // 부모 자식수 시스템 관리 필드 + item_extent 동기화
        if (parentChanged) {
            // Both old and new parents are recounted because the node left one and joined the
            // other; skipping either leaves a stale child count on that side.
            syncExtent(oldParent);
            syncExtent(newParent);
            // Item extents are re-summed from the old parent upward and from the new parent
            // upward, since each chain is summed separately and a shared collection is recomputed
            // twice, the second time with both sides already current.
            syncItemChain(oldParent);
            syncItemChain(newParent);
        }

        auditLogService.save(mapTargetType(hierarchy.getLevel()), AuditAction.UPDATE, hierarchyKey.toString());

        log.info("Hierarchy updated: hierarchyKey={}", hierarchyKey);
    }

    // ──────────────────────────────────────────
    // 이름 전용 경량 수정
    // ──────────────────────────────────────────

    /**
     * 계층 이름만 단건 수정.
     *
     * <p>WRITE 권한 검증 후 이름을 변경하고 감사 로그를 남긴다.</p>
     */
    @Transactional
    public void updateName(Long hierarchyKey, HierarchyNameUpdateRequest request) {
        Hierarchy hierarchy = hierarchyRepository.findById(hierarchyKey)
                .orElseThrow(() -> new Custom404Exception(
                        "Hierarchy not found. (hierarchyKey=" + hierarchyKey + ")"));

        scopePolicyEngine.checkScope(hierarchy,
                com.torlaren.domain.admin.enums.ActionType.WRITE,
                MenuCode.HIERARCHY_LIST.getCode());

        hierarchy.updateName(request.hierarchyName());

        auditLogService.save(
                mapTargetType(hierarchy.getLevel()),
                AuditAction.UPDATE,
                hierarchyKey.toString()
        );

        log.info("Hierarchy name updated: hierarchyKey={}, newName={}",
                hierarchyKey, request.hierarchyName());
    }

    // ──────────────────────────────────────────
    // 삭제
    // ──────────────────────────────────────────

    /**
     * 계층 삭제.
     *
     * <p>자식(하위 계층) 또는 연계 데이터가 있으면 삭제 불가.</p>
     */
    @Transactional
    public void delete(Long hierarchyKey) {

        Hierarchy hierarchy = hierarchyRepository.findById(hierarchyKey)
                .orElseThrow(() -> new Custom404Exception(
                        "Hierarchy not found. (hierarchyKey=" + hierarchyKey + ")"));

        // 삭제 전 DELETE 권한 검증
        scopePolicyEngine.checkScope(hierarchy,
                com.torlaren.domain.admin.enums.ActionType.DELETE,
                MenuCode.HIERARCHY_LIST.getCode());

        // Deletion is refused if the node has children, items or project links, so a removed node
        // never leaves orphans below it.
        checkDeletable(hierarchy);

        // 삭제 후 직계 부모의 자식수 + item_extent 상위 체인 동기화.
        Hierarchy parent = hierarchy.getParentHierarchy();
        HierarchyLevel level = hierarchy.getLevel();

        // creator 매핑 삭제
        hierarchyCreatorRepository.deleteByHierarchy(hierarchy);
        // The creator mappings are removed first so no creator row still points at the deleted
        // hierarchy.
        hierarchyRepository.delete(hierarchy);

        // The parent is read before deletion and recounted afterwards so the removed node is no
        // longer counted; for a collection the parent is null and both syncs return at once.
        syncExtent(parent);
        syncItemChain(parent);

        auditLogService.save(mapTargetType(level), AuditAction.DELETE, hierarchyKey.toString());

        log.info("Hierarchy deleted: hierarchyKey={}", hierarchyKey);
    }

    // ──────────────────────────────────────────
    // 삭제 가능 여부 확인
    // ──────────────────────────────────────────

    private void checkDeletable(Hierarchy hierarchy) {
        boolean hasChildren = hierarchyRepository.existsByParentHierarchy(hierarchy);
        // Item 연계 체크.
        boolean usedByItem = itemRepository.countByHierarchyKey(hierarchy.getHierarchyKey()) > 0L;
        // ProjectHierarchy 연계 체크.
        boolean hasProjectLink = !projectHierarchyRepository.findByHierarchy(hierarchy).isEmpty();

        if (hasChildren || usedByItem || hasProjectLink) {
            throw new BusinessException("HIERARCHY_IN_USE", "This hierarchy is in use elsewhere.");
        }
    }

    // ──────────────────────────────────────────
    // 헬퍼 메서드
    // ──────────────────────────────────────────

    /**
     * 부모 계층 조회. parentKey가 null이면 null 반환.
     */
    private Hierarchy lookupParent(Long parentKey) {
        if (parentKey == null) return null;
        return hierarchyRepository.findById(parentKey)
                .orElseThrow(() -> new Custom404Exception(
                        "Parent hierarchy not found. (parentKey=" + parentKey + ")"));
    }

    private ArticleCode lookupArticle(Long articleCodeKey) {
        if (articleCodeKey == null) return null;
        return articleCodeRepository.findById(articleCodeKey)
                .orElseThrow(() -> new Custom404Exception(
                        "Arrangement code not found. (articleCodeKey=" + articleCodeKey + ")"));
    }

    /**
     * 레벨별 부모 규칙 검증.
     * (레벨 3단계: collection 최상위, series→collection 필수, record→series 필수.)
     */
    private void validateParent(HierarchyLevel level, Hierarchy parent) {
        switch (level) {
            case COLLECTION -> {
                if (parent != null) {
                    throw new BusinessException("Collection cannot have a parent hierarchy.");
                }
            }
            case SERIES -> {
                if (parent == null) {
                    throw new BusinessException("Series requires a parent Collection.");
                }
                if (parent.getLevel() != HierarchyLevel.COLLECTION) {
                    throw new BusinessException("The parent of a Series must be a Collection.");
                }
            }
            case RECORD -> {
                if (parent == null) {
                    throw new BusinessException("Record requires a parent Series.");
                }
                if (parent.getLevel() != HierarchyLevel.SERIES) {
                    throw new BusinessException("The parent of a Record must be a Series.");
                }
            }
        }
    }

    /**
     * 조상 경로 키 목록 (루트 우선, 본 노드 포함). 부모 체인을 따라 올라가며 앞에 삽입한다.
     */
    private List<Long> getAncestors(Hierarchy hierarchy) {
        List<Long> ancestors = new ArrayList<>();
        Hierarchy cursor = hierarchy;
        while (cursor != null) {
            // Inserting at index 0 puts the root first; for a record under series 5 under
            // collection 2, the list is [2, 5, record key].
            ancestors.add(0, cursor.getHierarchyKey());
            cursor = cursor.getParentHierarchy();
        }
        return ancestors;
    }

    /** 본 노드가 속한 분기의 collection(루트). 자기 자신이 collection 이면 자기 자신. */
    private Hierarchy getRoot(Hierarchy hierarchy) {
        Hierarchy cursor = hierarchy;
        // This always stops, because a collection has no parent and every chain ends there, and it
        // returns the node itself for a collection.
        while (cursor.getParentHierarchy() != null) {
            cursor = cursor.getParentHierarchy();
        }
        return cursor;
    }

    // ──────────────────────────────────────────
    // 부모 자식수 동기화
    // ──────────────────────────────────────────

    /**
     * 본 부모의 직계 자식수를 동기화한다 (시스템 관리 필드).
     *
     * <p>부모가 null(collection 최상위)이면 즉시 반환.
     */
    private void syncExtent(Hierarchy parent) {
        if (parent == null) return;

        long directCount = hierarchyRepository.countByParentHierarchy(parent);
        // The count is cast to int; this is a direct-child count, not a sum over descendants.
        parent.refreshExtent((int) directCount);
    }

    /**
     * 레벨 내 일련번호 산정 — 동일 레벨 내 hierarchyKey ≤ 본 노드 개수.
     * 레벨 또는 키가 없으면 0.
     */
    private long calcLevelSeq(Hierarchy hierarchy) {
        // A node that is not yet saved, or has no level, gets 0 instead of querying.
        if (hierarchy == null || hierarchy.getLevel() == null || hierarchy.getHierarchyKey() == null) {
            return 0L;
        }
        // The sequence counts same-level nodes with a key up to and including this one; with
        // series keys 3, 7 and 12, key 7 gets 2. Gaps from deleted nodes shift later numbers down.
        return hierarchyRepository.countByLevelAndHierarchyKeyLessThanEqual(
                hierarchy.getLevel(), hierarchy.getHierarchyKey());
    }

    // ──────────────────────────────────────────
    // 생산자(creator) 다중 등록 (collection 한정)
    // ──────────────────────────────────────────

    private void saveCreator(Hierarchy hierarchy, Long authorityKey) {
        Authority authority = authorityRepository.findById(authorityKey)
                .orElseThrow(() -> new Custom404Exception(
                        "Authority not found. (authorityKey=" + authorityKey + ")"));
        HierarchyCreator creator = HierarchyCreator.builder()
                .hierarchy(hierarchy)
                .authority(authority)
                .build();
        hierarchyCreatorRepository.save(creator);
    }

    /**
     * User 조회 헬퍼 — 키가 없거나 조회되지 않으면 null.
     */
    private User lookupUser(Long userKey) {
        if (userKey == null) return null;
        return userRepository.findById(userKey).orElse(null);
    }

    // ──────────────────────────────────────────
    // 감사로그 추적 타입 매핑
    // ──────────────────────────────────────────

    /**
     * 레벨 → TargetType 매핑 (1:1). 레벨이 null 이면 RECORD.
     */
    private TargetType mapTargetType(HierarchyLevel level) {
        // A null level is logged as RECORD.
        if (level == null) return TargetType.RECORD;
        return switch (level) {
            case COLLECTION -> TargetType.COLLECTION;
            case SERIES -> TargetType.SERIES;
            case RECORD -> TargetType.RECORD;
        };
    }

    /**
     * 엑셀 다운로드용 리스트 데이터 조회.
     * <p>1페이지 고정 조회 (최대 10000건).</p>
     */
    public List<HierarchyListItem> getListForExcel(java.util.Map<String, Object> params) {
        com.torlaren.domain.hierarchy.dto.request.HierarchySearchCondition cond = buildCondition(params);
        // A missing or empty sort field defaults to createdAt, and a missing order defaults to
        // descending.
        String sortField = stringOf(params.get("sortField"), "createdAt");
        String sortOrder = stringOf(params.get("sortOrder"), "DESC");
        // Excel export reads one page of up to 10000 rows; rows after that are not included.
        return getList(cond, 1, 10000, sortField, sortOrder).getListData();
    }

    private com.torlaren.domain.hierarchy.dto.request.HierarchySearchCondition buildCondition(java.util.Map<String, Object> params) {
        return new com.torlaren.domain.hierarchy.dto.request.HierarchySearchCondition(
                stringOf(params.get("keyword"), null),
                stringOf(params.get("hierarchyName"), null),
                stringOf(params.get("accessId"), null),
                // 호출측 지정 level 만 사용 — 미지정이면 전체.
                stringOf(params.get("level"), null),
                parseLong(params.get("parentHierarchyKey")),
                parseLong(params.get("articleCodeKey")),
                stringOf(params.get("isActive"), null),
                stringOf(params.get("language"), null),
                stringOf(params.get("dateRangeKeyword"), null),
                parseDate(params.get("regDateFrom")),
                parseDate(params.get("regDateTo"))
        );
    }

    private String stringOf(Object value, String defaultValue) {
        if (value == null) return defaultValue;
        String s = value.toString();
        // An empty string is treated like a missing value, so the default applies.
        return s.isEmpty() ? defaultValue : s;
    }

    private java.time.LocalDate parseDate(Object value) {
        if (value == null || value.toString().isEmpty()) return null;
        // A non-empty date must be ISO yyyy-MM-dd; any other text throws DateTimeParseException
        // instead of being ignored.
        return java.time.LocalDate.parse(value.toString());
    }

    private Long parseLong(Object value) {
        if (value == null || value.toString().isEmpty()) return null;
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ──────────────────────────────────────────
    // item_extent 동기화
    // ──────────────────────────────────────────

    /**
     * 본 부모 → 상위로 재귀 동기화.
     * 각 부모 값: 직계 자식들의 item_extent 합 (자식 Y/N 무관).
     */
    private void syncItemChain(Hierarchy parent) {
        if (parent == null) return;

        long sum = 0L;
        // 직계 자식 item_extent 합산 (자식 Y/N 무관).
        List<Hierarchy> children = hierarchyRepository.findByParentHierarchyOrderByHierarchyKeyAsc(parent);
        for (Hierarchy child : children) {
            // A null item extent counts as 0, and children are summed whether they are active or
            // not.
            sum += (child.getItemExtent() == null ? 0 : child.getItemExtent());
        }

        // The sum is cast to int, so totals past Integer.MAX_VALUE would wrap.
        parent.syncItemExtent((int) sum);

        // 상위 부모도 재귀 갱신
        if (parent.getParentHierarchy() != null) {
            syncItemChain(parent.getParentHierarchy());
        }
    }

}
