/*
 * Maps one item to one check with a per-item status; the table allows at most one row for each
 * check and item pair.
 */
package com.torlaren.domain.inventory.entity;

import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;
import com.torlaren.domain.item.entity.Item;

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

@Getter
@Entity
@Comment("정수 점검-아이템 매핑")
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Table(name = "inventory_check_item",
       uniqueConstraints = {
               @UniqueConstraint(name = "uk_inventory_check_item", columnNames = {"check_key", "item_key"})
       })
public class InventoryCheckItem extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "check_item_key")
    @Comment("점검 상세 키")
    private Long checkItemKey;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "check_key", foreignKey = @ForeignKey(name = "FK_INVENTORY_CHECK_TO_ITEM"), nullable = false)
    @Comment("재고 점검")
    private InventoryCheck inventoryCheck;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "item_key", foreignKey = @ForeignKey(name = "FK_ITEM_TO_INVENTORY_CHECK_ITEM"), nullable = false)
    @Comment("아이템")
    private Item item;

    // Stored as the enum constant's name in up to 20 characters, so renaming a constant no longer
    // matches rows already saved. The column rejects null, so the builder must be given a status.
    @Column(name = "status", nullable = false, length = 20)
    @Enumerated(EnumType.STRING)
    @Comment("점검 결과 상태")
    private InventoryCheckStatus status;

    @Builder
    public InventoryCheckItem(InventoryCheck inventoryCheck, Item item, InventoryCheckStatus status) {
        this.inventoryCheck = inventoryCheck;
        this.item = item;
        this.status = status;
    }

    // Changes only this field. Nothing here writes an InventoryHistory row or updates the parent
    // check's result, so callers that need those do them separately.
    public void updateStatus(InventoryCheckStatus status) {
        this.status = status;
    }
}
