package com.torlaren.domain.admin.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * {@link AuditTrail} 엔티티의 복합 식별자.
 *
 * <p>{@code sourceKey}와 {@code trailType}으로 row를 유일하게 식별한다.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class AuditTrailId implements Serializable {

    /**
     * 원본 소스의 row 키
     */
    private Long sourceKey;

    /**
     * 원본 소스 구분값
     */
    private String trailType;
}
