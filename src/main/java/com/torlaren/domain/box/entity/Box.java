/*
 * Box is a JPA entity that may belong to a Storage and holds a status, location, description and a
 * stored item counter; its audit columns come from BaseEntity. The builder constructor fills in
 * defaults for status and counter so the non-null columns are always set. update applies a partial
 * change. The increment and decrement methods move the counter without letting it fall below zero,
 * and clearStorage is the only way to drop the storage link.
 */
package com.torlaren.domain.box.entity;

import com.torlaren.domain.box.entity.enums.BoxStatus;
import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.storage.entity.Storage;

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

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Comment;

@Entity
@Getter
@Table(name = "box")
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Comment("박스")
public class Box extends BaseEntity {

    /**
     * The database identity column assigns the key on insert, so it is null on a freshly built box
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "box_key")
    @Comment("박스 키")
    private Long boxKey;

    @Column(name = "box_name", length = 255, nullable = false)
    @Comment("박스명")
    private String boxName;

    /**
     * The join column is nullable, so a box can exist without a storage. The fetch is lazy, so
     * reading storage fields needs an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(
            name = "storage_key",
            foreignKey = @ForeignKey(name = "FK_STORAGE_TO_BOX")
    )
    @Comment("스토리지")
    private Storage storage;

    /**
     * The status is stored as the constant's name, so renaming a constant leaves existing rows
     * unreadable. The column default only affects schema generation; the constructor already
     * supplies IN_USE.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false, length = 20)
    @ColumnDefault("'IN_USE'")
    @Comment("박스 상태")
    private BoxStatus status;

    @Column(name = "location", length = 100)
    @Comment("박스 위치")
    private String location;

    @Column(name = "item_count", nullable = false)
    @ColumnDefault("0")
    @Comment("아이템 갯수")
    private Integer itemCount;

    @Column(name = "description", columnDefinition = "TEXT")
    @Comment("설명")
    private String description;

    @Builder
    public Box(String boxName, Storage storage, BoxStatus status,
               String location, Integer itemCount, String description) {
        this.boxName = boxName;
        this.storage = storage;
        // Null falls back to IN_USE, which matches the column default.
        this.status = status != null ? status : BoxStatus.IN_USE;
        this.location = location;
        // The counter starts at 0 unless the caller gives a value, which keeps the non-null column
        // filled.
        this.itemCount = itemCount != null ? itemCount : 0;
        this.description = description;
    }

    /**
     * boxName, storage and status keep their current values when the argument is null. Location
     * and description are always overwritten, so passing null clears them; update(null, null,
     * null, null, null) changes only those two fields.
     */
    public void update(String boxName, Storage storage, BoxStatus status,
                       String location, String description) {
        if (boxName != null) this.boxName = boxName;
        if (storage != null) this.storage = storage;
        if (status != null) this.status = status;
        this.location = location;
        this.description = description;
    }

    public void incrementItemCount() {
        // A null counter is treated as 0, so the first increment yields 1.
        this.itemCount = (this.itemCount == null ? 0 : this.itemCount) + 1;
    }

    public void decrementItemCount() {
        // The count is floored at zero: a decrement at 0 leaves 0 rather than -1.
        this.itemCount = Math.max(0, (this.itemCount == null ? 0 : this.itemCount) - 1);
    }

    /**
     * This is needed because update ignores a null storage and so cannot detach one.
     */
    public void clearStorage() {
        this.storage = null;
    }
}
