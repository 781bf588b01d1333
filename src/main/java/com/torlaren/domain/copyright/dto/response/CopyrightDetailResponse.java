package com.torlaren.domain.copyright.dto.response;

import com.torlaren.domain.copyright.entity.Copyright;
import com.torlaren.domain.copyright.entity.CopyrightAuthorities;
import com.torlaren.domain.copyright.entity.CopyrightRightsHolder;
import com.torlaren.domain.copyright.entity.CopyrightRightsType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public record CopyrightDetailResponse(
        Long copyrightKey,
        String accessId,
        String copyrightName,
        // 계약일자
        LocalDate agreementDate,
        Boolean isNoDate,
        // 사용여부
        String isActive,
        // 원저작자(저작자)와의 관계
        String relationshipToAuthor,
        String relationshipToAuthorName,
        String rightsAcType,
        String rightsAcTypeName,
        // 권리행사기간
        LocalDate rightsDateStart,
        LocalDate rightsDateEnd,
        // 사용 조건(제약사항)
        String specialCondition,
        // 비고
        String remark,
        List<AuthorityInfo> authorities,
        List<AuthorityInfo> rightsHolders,
        List<String> rightsTypeKeys,
        LocalDateTime createdAt,
        Long userKey,
        Long instKey
) {
    /**
     * One linked authority as its key and name, used for both the authorities and the
     * rights-holders lists.
     */
    public record AuthorityInfo(Long key, String name) {}

    /**
     * All three lists must be non-null because each is streamed directly; an empty list yields an
     * empty result list.
     */
    public static CopyrightDetailResponse from(
            Copyright copyright,
            List<CopyrightAuthorities> authorities,
            List<CopyrightRightsHolder> rightsHolders,
            List<CopyrightRightsType> rightsTypes,
            Long instKey
    ) {
        // Link rows whose authority is null are dropped, so the result can be shorter than the
        // input.
        List<AuthorityInfo> authorityInfos = authorities.stream()
                .filter(ca -> ca.getAuthorities() != null)
                .map(ca -> new AuthorityInfo(
                        ca.getAuthorities().getAuthoritiesKey(),
                        ca.getAuthorities().getAuthoritiesName()
                ))
                .toList();

        List<AuthorityInfo> rightsHolderInfos = rightsHolders.stream()
                .filter(crh -> crh.getAuthorities() != null)
                .map(crh -> new AuthorityInfo(
                        crh.getAuthorities().getAuthoritiesKey(),
                        crh.getAuthorities().getAuthoritiesName()
                ))
                .toList();

        // Keeps each rights type's enum constant name, not a display label; rows with no type are
        // skipped.
        List<String> rightsTypeKeys = rightsTypes.stream()
                .filter(crt -> crt.getRightsType() != null)
                .map(crt -> crt.getRightsType().name())
                .toList();

        // Each code field becomes a key/name pair, with both parts null when no code is linked;
        // reading the code here initializes the lazy association.
        String relKey = copyright.getRelationshipToAuthor() != null
                ? copyright.getRelationshipToAuthor().getArticleCode().toString()
                : null;
        String relName = copyright.getRelationshipToAuthor() != null
                ? copyright.getRelationshipToAuthor().getArticleCodeName()
                : null;

        String acTypeKey = copyright.getRightsAcType() != null
                ? copyright.getRightsAcType().getArticleCode().toString()
                : null;
        String acTypeName = copyright.getRightsAcType() != null
                ? copyright.getRightsAcType().getArticleCodeName()
                : null;

        // isNoDate is true only for a stored Y, so a null flag reads as false, and a null isActive
        // is reported as N; userKey is filled from the creator ID, and instKey is passed through
        // from the caller.
        return new CopyrightDetailResponse(
                copyright.getCopyrightKey(),
                formatAccessId(copyright.getCopyrightKey()),
                copyright.getCopyrightName(),
                copyright.getAgreementDate(),
                copyright.getIsNoDate() != null && copyright.getIsNoDate().name().equals("Y"),
                copyright.getIsActive() != null ? copyright.getIsActive().name() : "N",
                relKey,
                relName,
                acTypeKey,
                acTypeName,
                copyright.getRightsDateStart(),
                copyright.getRightsDateEnd(),
                copyright.getSpecialCondition(),
                copyright.getRemark(),
                authorityInfos,
                rightsHolderInfos,
                rightsTypeKeys,
                copyright.getCreatedAt(),
                copyright.getCreatedBy(),
                instKey
        );
    }

    /**
     * Zero-pads the key to at least ten digits, e.g. 42 becomes CP-0000000042, and longer keys
     * print in full; a null key, as on an unsaved entity, gives an empty string.
     */
    private static String formatAccessId(Long copyrightKey) {
        if (copyrightKey == null) {
            return "";
        }
        return String.format("CP-%010d", copyrightKey);
    }
}
