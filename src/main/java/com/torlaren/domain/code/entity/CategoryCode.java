/*
 * Maps the category_code table as a JPA entity in which each row is a category under one
 * GroupCode. Each row has its own code, name, sort order and active flag, plus audit fields from
 * BaseEntity. Article codes point to it through their many-to-one link, and it is changed only
 * through update.
 */
package com.torlaren.domain.code.entity;

import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Category Code Entity
 * 그룹 코드에 속한 카테고리 코드를 관리하는 엔티티
 *
 * 매핑 테이블: category_code
 */
@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PROTECTED)
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "category_code")
public class CategoryCode extends BaseEntity {

    /**
     * Assigned by the database identity column and null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "category_code_key")
    private Long categoryCode;

    /**
     * Saved as the enum constant name, so renaming a GroupCode constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "group_code_name")
    private GroupCode groupCodeName;

    @Column(name = "code", length = 100)
    private String code;

    @Column(name = "category_code_name", length = 100)
    private String categoryCodeName;

    @Column(name = "sort_order")
    private Long sortOrder;

    @Enumerated(EnumType.STRING)
    @Column(name = "is_active")
    @Builder.Default
    private YesOrNo isActive = YesOrNo.Y;

    /**
     * Follows the same rule as ArticleCode.update: code and name are replaced even by null, while
     * sortOrder and isActive change only when non-null.
     */
    public void update(String code, String categoryCodeName, Long sortOrder, YesOrNo isActive) {
        this.code = code;
        this.categoryCodeName = categoryCodeName;
        if (sortOrder != null) {
            this.sortOrder = sortOrder;
        }
        if (isActive != null) {
            this.isActive = isActive;
        }
    }
}
