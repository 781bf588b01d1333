package com.torlaren.domain.copyright.dto.request;

import com.torlaren.domain.copyright.entity.RightsType;
import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.util.List;

/**
 * 저작권 수정 요청 dto
 */
public record CopyrightUpdateRequest(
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
) {}
