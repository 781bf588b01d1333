package com.torlaren.domain.code.service;

import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.admin.service.AuditLogService;
import com.torlaren.domain.code.dto.request.ArticleCodeBulkUpdateRequest;
import com.torlaren.domain.code.dto.request.ArticleCodeCreateRequest;
import com.torlaren.domain.code.dto.request.ArticleCodeSearchCondition;
import com.torlaren.domain.code.dto.request.ArticleCodeUpdateRequest;
import com.torlaren.domain.code.dto.response.ArticleCodeDetailResponse;
import com.torlaren.domain.code.dto.response.ArticleCodeListResponse;
import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.code.entity.GroupCode;
import com.torlaren.domain.code.repository.ArticleCodeRepository;
import com.torlaren.domain.code.repository.CategoryCodeRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.copyright.repository.CopyrightRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.AuditAction;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.util.HashSet;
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
 * 문서 조문 코드 관리 Service
 */
@Service
@Transactional(readOnly = true)
public class ArticleCodeService {

    private static final Logger log = LoggerFactory.getLogger(ArticleCodeService.class);

    private final ArticleCodeRepository articleCodeRepository;
    private final CategoryCodeRepository categoryCodeRepository;
    /**
     * Used only for the two distinct-key queries whose union decides whether an article code is in
     * use.
     */
    private final CopyrightRepository copyrightRepository;
    private final ScopePolicyEngine scopePolicyEngine;
    private final AuditLogService auditLogService;

    /**
     * 조문 코드 목록 조회 (페이지네이션)
     */
    public PagingResponse<List<ArticleCodeListResponse>> getList(ArticleCodeSearchCondition cond, int page, int size) {
        scopePolicyEngine.checkPermission(MenuCode.CODES_MGMT.getCode(), ActionType.READ);

        // The caller's page is 1-based and PageRequest is 0-based, so page=1 becomes index 0; page
        // 0 would give -1, which PageRequest.of rejects. Every branch below sorts by sortOrder
        // ascending.
        Pageable pageable = PageRequest.of(page - 1, size, Sort.by(Sort.Direction.ASC, "sortOrder"));

        Page<ArticleCode> pageData;

        // Branch order matters. A non-empty groupCode wins and ignores both categoryCodeKey and
        // keyword; for example, groupCode="X" with categoryCodeKey=7 lists the whole group.
        // GroupCode.valueOf throws for a string that is not an enum constant name.
        if (cond.groupCode() != null && !cond.groupCode().isEmpty()) {
            GroupCode gc = GroupCode.valueOf(cond.groupCode());
            pageData = articleCodeRepository.findByCategoryCodeGroupCodeName(gc, pageable);
        } else if (cond.categoryCodeKey() != null) {
            // An unknown category key raises a 404 instead of returning an empty page. The keyword
            // is applied only in this branch.
            CategoryCode categoryCode = categoryCodeRepository.findById(cond.categoryCodeKey())
                    .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));
            pageData = articleCodeRepository.search(categoryCode, cond.keyword(), pageable);
        } else {
            // With no group and no category, every article code is listed and the keyword is
            // ignored.
            pageData = articleCodeRepository.findAll(pageable);
        }

        // 배치 쿼리로 저작권에서 사용 중인 아티클 코드 키 집합 조회 (인자 코드 + 권리 유형 양쪽 포함)
        Set<Long> usedKeys = new HashSet<>(copyrightRepository.findDistinctRelationshipToAuthor());
        usedKeys.addAll(copyrightRepository.findDistinctRightsAcType());

        List<ArticleCodeListResponse> items = pageData.getContent().stream()
                .map(a -> ArticleCodeListResponse.from(a, usedKeys.contains(a.getArticleCode())))
                .toList();

        Pagination pagination = new Pagination();
        // The original 1-based page is passed here, not the 0-based index used for the query.
        pagination.setPageInfo(page, size, -1, 5, (int) pageData.getTotalElements());

        return PagingResponse.<List<ArticleCodeListResponse>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    /**
     * 조문 코드 상세 조회
     */
    public ArticleCodeDetailResponse getDetail(Long articleCodeKey) {
        scopePolicyEngine.checkPermission(MenuCode.CODES_MGMT.getCode(), ActionType.READ);

        ArticleCode articleCode = articleCodeRepository.findById(articleCodeKey)
            .orElseThrow(() -> new Custom404Exception("아티클 코드를 찾을 수 없습니다."));

        // 등록자의 소속 기관 KEY 조회
        Long instKey = scopePolicyEngine.getInstKeyByUserKey(articleCode.getCreatedBy());

        // The creator's institution key is looked up from createdBy and passed into the response
        // alongside the entity.
        return ArticleCodeDetailResponse.from(articleCode, instKey);
    }

    /**
     * 조문 코드 생성
     */
    @Audit(target = TargetType.ARTICLE_CODE, action = "CREATE", key = "#result")
    @Transactional
    public Long create(ArticleCodeCreateRequest request) {
        // Only the menu-level WRITE permission is checked here, because no entity exists yet to
        // run a scope check on.
        scopePolicyEngine.checkPermission(MenuCode.CODES_MGMT.getCode(), ActionType.WRITE);

        // 1. 카테고리 코드 조회
        CategoryCode categoryCode = categoryCodeRepository.findById(request.categoryCodeKey())
            .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));

        // 2. 중복 확인
        if (articleCodeRepository.existsByArticleCodeName(request.articleCodeName())) {
            // The name check has no category filter, so a name used in any category blocks the
            // create.
            throw new BusinessException("이미 존재하는 아티클 코드명입니다.");
        }

        // 3. 엔티티 생성
        ArticleCode articleCode = request.toEntity(categoryCode);

        // 4. 저장
        ArticleCode saved = articleCodeRepository.save(articleCode);

        // The generated key returned here is what @Audit records through key="#result".
        return saved.getArticleCode();
    }

    /**
     * 조문 코드 수정
     */
    @Audit(target = TargetType.ARTICLE_CODE, action = "UPDATE", key = "#articleCodeKey")
    @Transactional
    public void update(Long articleCodeKey, ArticleCodeUpdateRequest request) {
        // 1. 코드 조회
        ArticleCode articleCode = articleCodeRepository.findById(articleCodeKey)
            .orElseThrow(() -> new Custom404Exception("아티클 코드를 찾을 수 없습니다."));

        // Loading comes first because the scope check needs the entity, so an unknown key gives a
        // 404 before any permission is checked.
        scopePolicyEngine.checkScope(articleCode, ActionType.WRITE, MenuCode.CODES_MGMT.getCode());

        // 3. 조문 코드명 중복 체크 (자신 제외)
        if (articleCodeRepository.existsByArticleCodeNameExcludingKey(
            request.articleCodeName(), articleCodeKey)) {
            // Excluding this row's own key lets an update keep its current name while still
            // rejecting a name held by another row.
            throw new BusinessException("이미 존재하는 아티클 코드명입니다.");
        }

        // 4. 업데이트
        YesOrNo isActive = request.isActive() != null && !request.isActive().isEmpty()
            ? YesOrNo.valueOf(request.isActive())
            : null;
        // isActive is null when the request value is null or empty. Any other string must be a
        // YesOrNo constant name or valueOf throws.
        articleCode.update(
            request.code(),
            request.articleCodeName(),
            request.sortOrder(),
            isActive
        );

        articleCodeRepository.save(articleCode);
    }

    /**
     * 조문 코드 삭제
     */
    @Audit(target = TargetType.ARTICLE_CODE, action = "DELETE", key = "#articleCodeKey")
    @Transactional
    public void delete(Long articleCodeKey) {
        ArticleCode articleCode = articleCodeRepository.findById(articleCodeKey)
                .orElseThrow(() -> new Custom404Exception("아티클 코드를 찾을 수 없습니다."));

        scopePolicyEngine.checkScope(articleCode, ActionType.DELETE, MenuCode.CODES_MGMT.getCode());

        if (isArticleCodeInUse(articleCodeKey)) {
            throw new BusinessException("사용 중인 코드는 삭제할 수 없습니다.");
        }

        articleCodeRepository.deleteById(articleCodeKey);
    }

    /**
     * 조문 코드 일괄 업데이트 (목록 저장 - 전체 교체)
     */
    @Transactional
    public void bulkUpdate(ArticleCodeBulkUpdateRequest request) {
        // A null update list is treated as empty. Combined with a category key, that means every
        // existing code in the category is unsubmitted and is deleted in Step 1.
        List<ArticleCodeBulkUpdateRequest.ArticleCodeUpdateData> updates =
            request.updates() != null ? request.updates() : List.of();

        // 카테고리 코드 키: 최상위 필드 우선, 없으면 각 항목에서 추출
        Long categoryCodeKey = request.categoryCodeKey() != null ? request.categoryCodeKey() :
                updates.stream()
                    .map(ArticleCodeBulkUpdateRequest.ArticleCodeUpdateData::categoryCodeKey)
                    .filter(k -> k != null)
                    .findFirst()
                    .orElse(null);

        // Step 1: 전송되지 않은 기존 ArticleCode 삭제 (사용 중이면 오류)
        if (categoryCodeKey != null) {
            // An unknown category raises a 404 before anything is deleted. When no category key is
            // found at all, Step 1 is skipped and no row is deleted.
            CategoryCode categoryCode = categoryCodeRepository.findById(categoryCodeKey)
                    .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));

            // Only existing rows carry keys; new items have a null key and add nothing to this
            // set.
            java.util.Set<Long> submittedKeys = updates.stream()
                    .map(ArticleCodeBulkUpdateRequest.ArticleCodeUpdateData::articleCodeKey)
                    .filter(k -> k != null)
                    .collect(java.util.stream.Collectors.toSet());

            // Example: the category holds keys 1, 2 and 3, and the updates carry key 2 plus one
            // new item, so 1 and 3 are deleted. The first row that fails its scope check or is in
            // use throws and stops the loop. isArticleCodeInUse reloads both key sets for every
            // candidate row.
            articleCodeRepository.findByCategoryCode(categoryCode).stream()
                    .filter(a -> !submittedKeys.contains(a.getArticleCode()))
                    .forEach(a -> {
                        scopePolicyEngine.checkScope(a, ActionType.DELETE, MenuCode.CODES_MGMT.getCode());
                        // 저작권에서 사용 중인 코드는 삭제 불가
                        if (isArticleCodeInUse(a.getArticleCode())) {
                            throw new BusinessException(
                                    "'" + a.getArticleCodeName() + "' 코드는 사용 중이므로 삭제할 수 없습니다.");
                        }
                        articleCodeRepository.deleteById(a.getArticleCode());
                        auditLogService.save(TargetType.ARTICLE_CODE, AuditAction.DELETE,
                                a.getArticleCode().toString());
                    });
        }

        // Step 2: 전송된 항목 업데이트/생성
        for (int i = 0; i < updates.size(); i++) {
            // This is the 1-based position used when an item has no sortOrder; for example, the
            // third item gets sortOrder 3.
            int sortIndex = i + 1;
            ArticleCodeBulkUpdateRequest.ArticleCodeUpdateData updateData = updates.get(i);

            // A null articleCodeKey marks a new row. The item's own category key is preferred,
            // then the resolved top-level key; if both are null, findById rejects the null id.
            if (updateData.articleCodeKey() == null) {
                // 신규 생성 (항목에 카테고리 키가 없으면 최상위 키 사용)
                CategoryCode categoryCode = categoryCodeRepository.findById(
                                updateData.categoryCodeKey() != null ? updateData.categoryCodeKey() : categoryCodeKey)
                        .orElseThrow(() -> new Custom404Exception("카테고리 코드를 찾을 수 없습니다."));
                // For new rows the scope check runs against the owning category, since the article
                // code does not exist yet.
                scopePolicyEngine.checkScope(categoryCode, ActionType.WRITE, MenuCode.CODES_MGMT.getCode());
                // For isActive, only null falls back to "Y"; any other string, including an empty
                // one, must be a YesOrNo constant name or valueOf throws.
                ArticleCode newCode = ArticleCode.builder()
                        .categoryCode(categoryCode)
                        .code(updateData.code())
                        .articleCodeName(updateData.articleCodeName())
                        .sortOrder(updateData.sortOrder() != null
                                ? updateData.sortOrder().longValue() : (long) sortIndex)
                        .isActive(YesOrNo.valueOf(updateData.isActive() != null ? updateData.isActive() : "Y"))
                        .build();
                ArticleCode saved = articleCodeRepository.save(newCode);
                // The audit entry is written after save because the new row's key exists only
                // then.
                auditLogService.save(TargetType.ARTICLE_CODE, AuditAction.CREATE,
                        saved.getArticleCode().toString());
            } else {
                // 수정
                ArticleCode articleCode = articleCodeRepository.findById(updateData.articleCodeKey())
                        .orElseThrow(() -> new Custom404Exception("아티클 코드를 찾을 수 없습니다."));
                // Updates skip the name-duplicate check that update() performs. The category is
                // not among the update arguments, so the row stays in its current category.
                scopePolicyEngine.checkScope(articleCode, ActionType.WRITE, MenuCode.CODES_MGMT.getCode());
                articleCode.update(
                        updateData.code(),
                        updateData.articleCodeName(),
                        updateData.sortOrder() != null ? updateData.sortOrder().longValue() : (long) sortIndex,
                        YesOrNo.valueOf(updateData.isActive() != null ? updateData.isActive() : "Y")
                );
                articleCodeRepository.save(articleCode);
                // One UPDATE entry is written per submitted existing row, whether or not its
                // values changed.
                auditLogService.save(TargetType.ARTICLE_CODE, AuditAction.UPDATE,
                        articleCode.getArticleCode().toString());
            }
        }
    }

    /**
     * 코드가 저작권에서 사용 중인지 확인 (인자 코드 + 권리 유형 모두 검사)
     */
    private boolean isArticleCodeInUse(Long key) {
        // Builds the same union getList uses and tests one key against it; both distinct-key
        // queries run on every call.
        Set<Long> used = new HashSet<>(copyrightRepository.findDistinctRelationshipToAuthor());
        used.addAll(copyrightRepository.findDistinctRightsAcType());
        return used.contains(key);
    }

    /**
     * This is the only constructor, so Spring injects all five collaborators through it.
     */
    public ArticleCodeService(final ArticleCodeRepository articleCodeRepository,
            final CategoryCodeRepository categoryCodeRepository, final CopyrightRepository copyrightRepository,
            final ScopePolicyEngine scopePolicyEngine, final AuditLogService auditLogService) {
        this.articleCodeRepository = articleCodeRepository;
        this.categoryCodeRepository = categoryCodeRepository;
        this.copyrightRepository = copyrightRepository;
        this.scopePolicyEngine = scopePolicyEngine;
        this.auditLogService = auditLogService;
    }
}
