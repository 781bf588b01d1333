package com.torlaren.domain.copyright.service;

import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.authority.entity.Authority;
import com.torlaren.domain.authority.repository.AuthorityRepository;
import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.code.repository.ArticleCodeRepository;
import com.torlaren.domain.common.model.Pagination;
import com.torlaren.domain.copyright.dto.request.CopyrightCreateRequest;
import com.torlaren.domain.copyright.dto.request.CopyrightSearchCondition;
import com.torlaren.domain.copyright.dto.request.CopyrightUpdateRequest;
import com.torlaren.domain.copyright.dto.response.CopyrightDetailResponse;
import com.torlaren.domain.copyright.dto.response.CopyrightListResponse;
import com.torlaren.domain.copyright.entity.Copyright;
import com.torlaren.domain.copyright.entity.CopyrightAuthorities;
import com.torlaren.domain.copyright.entity.CopyrightReadModel;
import com.torlaren.domain.copyright.entity.CopyrightRightsHolder;
import com.torlaren.domain.copyright.entity.CopyrightRightsType;
import com.torlaren.domain.copyright.entity.RightsType;
import com.torlaren.domain.copyright.repository.CopyrightAuthoritiesRepository;
import com.torlaren.domain.copyright.repository.CopyrightReadModelRepository;
import com.torlaren.domain.copyright.repository.CopyrightRepository;
import com.torlaren.domain.copyright.repository.CopyrightRightsHolderRepository;
import com.torlaren.domain.copyright.repository.CopyrightRightsTypeRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.TargetType;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.error.exception.CustomIllegalArgumentException;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.model.YesOrNo;
import com.torlaren.global.utils.ScopePolicyEngine;

import java.util.LinkedHashSet;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Copyright records with their authorities, rights holders and rights types. Lists read the
 * copyright_read_model view; writes go through the entities. Read-only by default.
 */
@Slf4j
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class CopyrightService {

    private final CopyrightRepository copyrightRepository;
    private final CopyrightReadModelRepository copyrightReadModelRepository;
    private final CopyrightAuthoritiesRepository copyrightAuthoritiesRepository;
    private final CopyrightRightsHolderRepository copyrightRightsHolderRepository;
    private final CopyrightRightsTypeRepository copyrightRightsTypeRepository;
    private final ArticleCodeRepository articleCodeRepository;
    private final AuthorityRepository authorityRepository;
    /**
     * Supplies the menu permission check, the row scope checks and the creator's institution
     * lookup.
     */
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * 저작권 목록 조회 (page는 1부터)
     */
    public PagingResponse<List<CopyrightListResponse>> getList(CopyrightSearchCondition cond, int page, int size) {
        // The caller's page counts from 1 and PageRequest's from 0, so page 1 size 10 reads from
        // offset 0 and page 3 size 10 from offset 20. A page below 1 or a size below 1 makes
        // PageRequest.of throw IllegalArgumentException.
        Pageable pageable = PageRequest.of(page - 1, size);
        Page<CopyrightReadModel> result = copyrightReadModelRepository.search(cond, pageable);

        List<CopyrightListResponse> items = result.getContent().stream()
                .map(CopyrightListResponse::from)
                .toList();

        Pagination pagination = new Pagination();
        // Hands Pagination the 1-based page, the size and the total from the count query, cast to
        // int.
        pagination.setPageInfo(page, size, -1, 5, (int) result.getTotalElements());

        return PagingResponse.<List<CopyrightListResponse>>builder()
                .pagination(pagination)
                .listData(items)
                .build();
    }

    /**
     * 엑셀 다운로드용 전체 목록 (페이징 없음)
     */
    public List<CopyrightListResponse> getExportList(CopyrightSearchCondition cond) {
        // Passing an unpaged pageable skips offset and limit, so every row that the filters and
        // the scope allow is returned.
        return copyrightReadModelRepository.search(cond, Pageable.unpaged()).getContent().stream()
                .map(CopyrightListResponse::from)
                .toList();
    }

    /**
     * 저작권 상세 조회
     */
    public CopyrightDetailResponse getDetail(Long copyrightKey) {
        Copyright copyright = findCopyright(copyrightKey);
        // The creator's user key is resolved to an institution key for the detail response.
        Long instKey = scopePolicyEngine.getInstKeyByUserKey(copyright.getCreatedBy());
        return CopyrightDetailResponse.from(
                copyright,
                copyrightAuthoritiesRepository.findByCopyright_CopyrightKey(copyrightKey),
                copyrightRightsHolderRepository.findByCopyright_CopyrightKey(copyrightKey),
                copyrightRightsTypeRepository.findByCopyright_CopyrightKey(copyrightKey),
                instKey);
    }

    /**
     * 저작권 등록
     */
    @Audit(target = TargetType.COPYRIGHT, action = "CREATE", key = "#result")
    @Transactional
    public Long create(CopyrightCreateRequest request) {
        // No row exists yet to scope against, so create checks only the menu WRITE permission;
        // update and delete call checkScope on the loaded row.
        scopePolicyEngine.checkPermission(MenuCode.COPYRIGHT_LIST.getCode(), ActionType.WRITE);

        Copyright copyright = request.toEntity();
        // The codes are resolved before anything is saved. Blank gives null, non-numeric text
        // throws CustomIllegalArgumentException and an unknown key throws a 404; each of these
        // aborts the create with nothing written.
        copyright.setRelationshipToAuthor(findArticleCode(request.relationshipToAuthor()));
        copyright.setRightsAcType(findArticleCode(request.rightsAcType()));
        Copyright saved = copyrightRepository.save(copyright);

        // A missing authority key throws a 404 here, and the whole create rolls back with it.
        saveLinks(saved, request.authorityKeys(), request.rightsHolderKeys(), request.rightsTypeKeys());
        log.info("저작권 등록 완료: copyrightKey={}", saved.getCopyrightKey());
        // This return value is what @Audit records as the key, through #result.
        return saved.getCopyrightKey();
    }

    /**
     * 저작권 수정: 필드를 덮어쓰고 전거/권리자/권리유형 연결은 요청 내용으로 교체한다.
     */
    @Audit(target = TargetType.COPYRIGHT, action = "UPDATE", key = "#copyrightKey")
    @Transactional
    public void update(Long copyrightKey, CopyrightUpdateRequest request) {
        Copyright copyright = findCopyright(copyrightKey);
        // findCopyright runs first, so a missing row gives a 404 before any scope check.
        scopePolicyEngine.checkScope(copyright, ActionType.WRITE, MenuCode.COPYRIGHT_LIST.getCode());

        copyright.setCopyrightName(request.copyrightName());
        copyright.setAgreementDate(request.agreementDate());
        // Any isNoDate other than exactly Y, null included, is stored as N.
        copyright.setIsNoDate("Y".equals(request.isNoDate()) ? YesOrNo.Y : YesOrNo.N);
        // A null or empty isActive keeps the current value; any other text must be an exact
        // YesOrNo constant name, or valueOf throws IllegalArgumentException.
        if (request.isActive() != null && !request.isActive().isEmpty()) {
            copyright.setIsActive(YesOrNo.valueOf(request.isActive()));
        }
        // Unlike isActive, a blank code here clears the field to null.
        copyright.setRelationshipToAuthor(findArticleCode(request.relationshipToAuthor()));
        copyright.setRightsAcType(findArticleCode(request.rightsAcType()));
        // These fields are overwritten even when the request value is null.
        copyright.setRightsDateStart(request.rightsDateStart());
        copyright.setRightsDateEnd(request.rightsDateEnd());
        copyright.setSpecialCondition(request.specialCondition());
        copyright.setRemark(request.remark());

        // The links are replaced as a whole: every old row is bulk-deleted, then the request's
        // rows are inserted, so keys left out of the request are unlinked.
        deleteLinks(copyrightKey);
        saveLinks(copyright, request.authorityKeys(), request.rightsHolderKeys(), request.rightsTypeKeys());
    }

    /**
     * 저작권 삭제 (연결 행 포함)
     */
    @Audit(target = TargetType.COPYRIGHT, action = "DELETE", key = "#copyrightKey")
    @Transactional
    public void delete(Long copyrightKey) {
        Copyright copyright = findCopyright(copyrightKey);
        scopePolicyEngine.checkScope(copyright, ActionType.DELETE, MenuCode.COPYRIGHT_LIST.getCode());

        deleteLinks(copyrightKey);
        copyrightRepository.delete(copyright);
    }

    private Copyright findCopyright(Long copyrightKey) {
        // A missing key becomes a Custom404Exception whose message carries the key.
        return copyrightRepository.findById(copyrightKey)
                .orElseThrow(() -> new Custom404Exception("저작권 정보를 찾을 수 없습니다. (copyrightKey=" + copyrightKey + ")"));
    }

    /**
     * The code arrives as the article-code key in text; blank gives no code.
     */
    private ArticleCode findArticleCode(String key) {
        // Null or blank gives no code, which create and update store as a null field.
        if (key == null || key.isBlank()) {
            return null;
        }
        long articleCodeKey;
        try {
            // Surrounding spaces are trimmed, so " 12 " parses as 12. Text such as "A1" is
            // rejected as a bad argument rather than reported as not found.
            articleCodeKey = Long.parseLong(key.trim());
        } catch (NumberFormatException e) {
            throw new CustomIllegalArgumentException("잘못된 코드 값입니다: " + key);
        }
        return articleCodeRepository.findById(articleCodeKey)
                .orElseThrow(() -> new Custom404Exception("아티클 코드를 찾을 수 없습니다. (articleCodeKey=" + key + ")"));
    }

    private Authority findAuthority(Long authoritiesKey) {
        // One findById per key; a missing authority aborts every link save in the same
        // transaction.
        return authorityRepository.findById(authoritiesKey)
                .orElseThrow(() -> new Custom404Exception("해당 전거를 찾을 수 없습니다. (authoritiesKey=" + authoritiesKey + ")"));
    }

    /**
     * Duplicate keys in a list are stored once.
     */
    private void saveLinks(Copyright copyright, List<Long> authorityKeys, List<Long> rightsHolderKeys,
                           List<RightsType> rightsTypes) {
        // A null list means no links of that kind. The LinkedHashSet drops duplicates and keeps
        // first-seen order, so [5, 3, 5, null] saves links for 5 and then 3 and skips the null.
        if (authorityKeys != null) {
            for (Long key : new LinkedHashSet<>(authorityKeys)) {
                if (key == null) continue;
                copyrightAuthoritiesRepository.save(CopyrightAuthorities.builder()
                        .copyright(copyright).authorities(findAuthority(key)).build());
            }
        }
        if (rightsHolderKeys != null) {
            for (Long key : new LinkedHashSet<>(rightsHolderKeys)) {
                if (key == null) continue;
                copyrightRightsHolderRepository.save(CopyrightRightsHolder.builder()
                        .copyright(copyright).authorities(findAuthority(key)).build());
            }
        }
        if (rightsTypes != null) {
            // Duplicate rights types are collapsed the same way, and null entries are skipped.
            for (RightsType type : new LinkedHashSet<>(rightsTypes)) {
                if (type == null) continue;
                copyrightRightsTypeRepository.save(CopyrightRightsType.builder()
                        .copyright(copyright).rightsType(type).build());
            }
        }
    }

    private void deleteLinks(Long copyrightKey) {
        copyrightAuthoritiesRepository.deleteByCopyrightKey(copyrightKey);
        copyrightRightsHolderRepository.deleteByCopyrightKey(copyrightKey);
        copyrightRightsTypeRepository.deleteByCopyrightKey(copyrightKey);
    }
}
