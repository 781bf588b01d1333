/*
 * Mapped superclass that gives subclasses created and updated timestamps and actor keys.
 * AuditingEntityListener fills them on persist and update when Spring Data JPA auditing is
 * enabled. The creation columns are not updatable, so a later update never rewrites them. Only
 * getters are generated, so application code does not set these fields directly.
 */
package com.torlaren.domain.common.model;

import java.time.LocalDateTime;

import org.hibernate.annotations.Comment;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

import com.torlaren.global.model.CreatedByAware;

import jakarta.persistence.Column;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.MappedSuperclass;
import lombok.Getter;

/**
 * 생성/수정 시각과 작성자/수정자 (JPA 감사로 채워진다; 작성자는 로그인 관리자 키)
 */
@Getter
@MappedSuperclass
@EntityListeners(AuditingEntityListener.class)
public abstract class BaseEntity implements CreatedByAware {

    @CreatedDate
    @Column(name = "created_at", updatable = false)
    @Comment("생성일시")
    private LocalDateTime createdAt;

    /**
     * A Long, so the auditor value that auditing supplies must be a Long.
     */
    @CreatedBy
    @Column(name = "created_by", updatable = false)
    @Comment("생성자")
    private Long createdBy;

    /**
     * Refreshed on every update the listener sees, and also set at first persist.
     */
    @LastModifiedDate
    @Column(name = "updated_at")
    @Comment("수정일시")
    private LocalDateTime updatedAt;

    @LastModifiedBy
    @Column(name = "updated_by")
    @Comment("수정자")
    private Long updatedBy;
}
