/*
 * Maps the article_code table as a JPA entity in which each row is an item code belonging to one
 * category code. Each row carries its own code, name, sort order and active flag, and inherits
 * audit fields from BaseEntity. Instances are created through the builder and changed only through
 * update, and the response records read them afterwards.
 */
package com.torlaren.domain.code.entity;

import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Article Code Entity
 * 카테고리 코드에 속한 항목 코드를 관리하는 엔티티
 *
 * 매핑 테이블: article_code
 */
@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PROTECTED)
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "article_code")
public class ArticleCode extends BaseEntity {

    /**
     * Assigned by the database identity column, so the key stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "article_code_key")
    private Long articleCode;

    /**
     * Loaded lazily, so reading its fields, as the response factories do, issues a query and needs
     * an active persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "category_code_key")
    private CategoryCode categoryCode;

    @Column(name = "code", length = 100)
    private String code;

    @Column(name = "article_code_name", length = 100)
    private String articleCodeName;

    @Column(name = "sort_order")
    private Long sortOrder;

    /**
     * Stored as the enum name text rather than its ordinal. Unlike CategoryCode, this field has no
     * builder default, so a built instance that omits it stays null.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "is_active")
    private YesOrNo isActive;

    /**
     * Code and name are always overwritten, even with null, while sortOrder and isActive keep
     * their current values when null is passed. For example, update("A1", "Paper", null,
     * YesOrNo.N) keeps the old sort order and deactivates the code. For a managed entity, JPA
     * writes these changes on flush.
     */
    public void update(String code, String articleCodeName, Long sortOrder, YesOrNo isActive) {
        this.code = code;
        this.articleCodeName = articleCodeName;
        if (sortOrder != null) {
            this.sortOrder = sortOrder;
        }
        if (isActive != null) {
            this.isActive = isActive;
        }
    }
}
