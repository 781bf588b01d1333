package com.torlaren.domain.copyright.dto.request;

import com.torlaren.domain.copyright.entity.Copyright;
import com.torlaren.domain.copyright.entity.RightsType;
import com.torlaren.global.model.YesOrNo;
import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.util.List;

/**
 * 저작권 등록 요청 dto
 */
public record CopyrightCreateRequest(
    @NotBlank(message = "{copyright.copyrightName.notBlank}")
    @Size(max = 50, message = "{copyright.copyrightName.size}")
    String copyrightName,
    
    @JsonFormat(pattern = "yyyy-MM-dd")
    LocalDate agreementDate,

    @Pattern(regexp = "^[YN]$", message = "{copyright.isNoDate.pattern}")
    String isNoDate,

    @Pattern(regexp = "^[YN]$", message = "{copyright.isActive.pattern}")
    String isActive,

    List<Long> authorityKeys,

    List<Long> rightsHolderKeys,

    String relationshipToAuthor,

    String rightsAcType,

    List<RightsType> rightsTypeKeys,

    @JsonFormat(pattern = "yyyy-MM-dd")
    LocalDate rightsDateStart,

    @JsonFormat(pattern = "yyyy-MM-dd")
    LocalDate rightsDateEnd,

    @Size(max = 255, message = "{copyright.specialCondition.size}")
    String specialCondition,

    @Size(max = 1000, message = "{copyright.remark.size}")
    String remark
) {
    /**
     * Builds a new entity without a key; only names, dates, flags, the special condition and the
     * remark are copied.
     */
    public Copyright toEntity() {
        // Anything other than exactly "Y", including null, becomes N.
        YesOrNo isNoDt = "Y".equals(isNoDate) ? YesOrNo.Y : YesOrNo.N;
        // Null or empty defaults to Y; otherwise valueOf works because @Pattern allows only Y or
        // N, and it would throw IllegalArgumentException on any other text.
        YesOrNo isAct = (isActive != null && !isActive.isEmpty()) ? YesOrNo.valueOf(isActive) : YesOrNo.Y;
        
        return Copyright.builder()
            .copyrightName(copyrightName)
            .agreementDate(agreementDate)
            .isNoDate(isNoDt)
            .isActive(isAct)
            .rightsDateStart(rightsDateStart)
            .rightsDateEnd(rightsDateEnd)
            .specialCondition(specialCondition)
            .remark(remark)
            .build();
    }
}
