/*
 * Links one Hierarchy to one Authority as a separate row, giving a many-to-many relation through
 * its own key. Both sides are required foreign keys, loaded lazily. The constructor only stores
 * the two references.
 */
package com.torlaren.domain.hierarchy.entity;

import com.torlaren.domain.authority.entity.Authority;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
 * A second row with the same hierarchy and authority pair violates uk_hierarchy_creator when it is
 * flushed to the database.
 */
@Entity
@Table(name = "hierarchy_creator", uniqueConstraints = {
        @UniqueConstraint(name = "uk_hierarchy_creator", columnNames = {"hierarchy_key", "authorities_key"})
})
@Comment("계층-전거 매핑")
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class HierarchyCreator {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "hierarchy_creator_key")
    @Comment("계층-전거 매핑 키")
    private Long hierarchyCreatorKey;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "hierarchy_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_HIERARCHY_TO_CREATOR"))
    @Comment("계층")
    private Hierarchy hierarchy;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "authorities_key", nullable = false,
            foreignKey = @ForeignKey(name = "FK_AUTHORITY_TO_HIERARCHY_CREATOR"))
    @Comment("전거")
    private Authority authority;

    // No null check happens here. A missing side is rejected only by the not-null join columns
    // when the row is written.
    @Builder
    public HierarchyCreator(Hierarchy hierarchy, Authority authority) {
        this.hierarchy = hierarchy;
        this.authority = authority;
    }
}
