/*
 * Maps an authority record to the authorities table: a name, a free-text description, an optional
 * nature enum and a lazily loaded category as its type, with audit fields from BaseEntity. New
 * entities are created through the builder constructor and changed later through update. For every
 * field except description, update treats a null argument as "keep the current value".
 */
package com.torlaren.domain.authority.entity;

import com.torlaren.domain.authority.entity.enums.AuthoritiesNature;
import com.torlaren.domain.code.entity.CategoryCode;
import com.torlaren.domain.common.model.BaseEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

/**
 * The unique constraint forbids two authorities with the same name under one category, but the
 * same name may appear under different categories.
 */
@Getter
@Entity
@Table(name = "authorities",
        uniqueConstraints = @UniqueConstraint(
                name = "uk_authority_type_name",
                columnNames = {"category_code_key", "authorities_name"}
        )
)
@Comment("전거")
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class Authority extends BaseEntity {

    // The database assigns the key on insert, so it is null on a new entity until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "authorities_key")
    @Comment("전거 키")
    private Long authoritiesKey;

    @Column(name = "authorities_name", length = 200, nullable = false)
    @Comment("전거 명")
    private String authoritiesName;

    @Column(name = "description", columnDefinition = "TEXT")
    @Comment("설명")
    private String description;

    // Stored as the constant's name, so renaming a constant leaves existing rows unmappable, and
    // every name must fit in 20 characters.
    @Enumerated(EnumType.STRING)
    @Column(name = "authorities_nature", length = 20)
    @Comment("전거 부문")
    private AuthoritiesNature authoritiesNature;

    // Loaded lazily, so reading the category's fields after the persistence context has closed can
    // fail.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(
            name = "category_code_key",
            foreignKey = @ForeignKey(name = "FK_AUTHORITIES_CATEGORY")
    )
    @Comment("전거 유형")
    private CategoryCode authoritiesType;

    @Builder
    public Authority(
            final String authoritiesName,
            final String description,
            final AuthoritiesNature authoritiesNature,
            final CategoryCode authoritiesType
    ) {
        this.authoritiesName = authoritiesName;
        this.description = description;
        this.authoritiesNature = authoritiesNature;
        this.authoritiesType = authoritiesType;
    }

    public void update(
            final String authoritiesName,
            final String description,
            final AuthoritiesNature authoritiesNature,
            final CategoryCode authoritiesType
    ) {
        if (authoritiesName != null) {
            this.authoritiesName = authoritiesName;
        }
        // Description is always overwritten, so passing null clears it.
        this.description = description;
        if (authoritiesNature != null) {
            this.authoritiesNature = authoritiesNature;
        }
        if (authoritiesType != null) {
            this.authoritiesType = authoritiesType;
        }
    }
}
