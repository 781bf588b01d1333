/*
 * Links an item version to an authority through a join entity of its own, one row per pair. Both
 * sides are required many-to-one references loaded lazily. The unique constraint on the two
 * foreign keys rejects linking the same authority to the same version twice. Unlike Authority, it
 * does not extend BaseEntity and so carries no audit fields.
 */
package com.torlaren.domain.authority.entity;

import com.torlaren.domain.item.entity.ItemVersion;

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

@Getter
@Entity
@Table(name = "item_authority",
        uniqueConstraints = @UniqueConstraint(
                name = "uk_item_authority",
                columnNames = {"item_version_key", "authorities_key"}
        )
)
@Comment("아이템-전거 매핑")
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class ItemAuthority {

    // The database assigns this key on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "item_authority_key")
    @Comment("아이템-전거 매핑 키")
    private Long itemAuthorityKey;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(
            name = "item_version_key",
            nullable = false,
            foreignKey = @ForeignKey(name = "FK_ITEM_VERSION_TO_AUTHORITY")
    )
    @Comment("아이템 버전")
    private ItemVersion itemVersion;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(
            name = "authorities_key",
            nullable = false,
            foreignKey = @ForeignKey(name = "FK_AUTHORITY_TO_ITEM")
    )
    @Comment("전거")
    private Authority authority;

    // The builder sets both references without checking them, so a null is rejected only when the
    // row is written, by the non-null join columns.
    @Builder
    public ItemAuthority(final ItemVersion itemVersion, final Authority authority) {
        this.itemVersion = itemVersion;
        this.authority = authority;
    }
}
