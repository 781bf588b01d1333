/*
 * Log of status changes for an item within a check, holding the status before and after each
 * change. The entity exposes no mutators, so a row stays fixed once built.
 */
package com.torlaren.domain.inventory.entity;

import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.inventory.entity.enums.InventoryCheckStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

@Getter
@Entity
@Comment("정수 점검 상태 변경 이력")
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Table(name = "inventory_history")
public class InventoryHistory extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "history_key")
    @Comment("이력 키")
    private Long historyKey;

    /**
     * checkKey and itemKey are plain columns, not associations, so loading history never touches
     * the check or item entities, and this mapping declares no foreign key to them.
     */
    @Column(name = "check_key", nullable = false)
    @Comment("정수 점검 키")
    private Long checkKey;

    @Column(name = "item_key", nullable = false)
    @Comment("아이템 키")
    private Long itemKey;

    /**
     * The only nullable status column, so a change can be recorded with no prior status, while
     * status must always be set.
     */
    @Column(name = "prev_status", length = 20)
    @Enumerated(EnumType.STRING)
    @Comment("변경 전 상태")
    private InventoryCheckStatus prevStatus;

    @Column(name = "status", nullable = false, length = 20)
    @Enumerated(EnumType.STRING)
    @Comment("변경 후 상태")
    private InventoryCheckStatus status;

    @Builder
    public InventoryHistory(Long checkKey, Long itemKey, InventoryCheckStatus prevStatus, InventoryCheckStatus status) {
        this.checkKey = checkKey;
        this.itemKey = itemKey;
        this.prevStatus = prevStatus;
        this.status = status;
    }
}
