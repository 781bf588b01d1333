/*
 * Persistent record of one inventory check: who ran it, which storage, when, and the missing-item
 * count held in result.
 */
package com.torlaren.domain.inventory.entity;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.storage.entity.Storage;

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

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Comment;

@Getter
@Entity
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Comment("정수 점검")
@Table(name = "inventory_check")
public class InventoryCheck extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "check_key")
    @Comment("정수 점검 키")
    private Long checkKey;

    /**
     * user and storage are required and lazily loaded, so mapping their names into responses needs
     * an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_key", foreignKey = @ForeignKey(name = "FK_USER_TO_INVENTORY_CHECK"), nullable = false)
    @Comment("정수점검 담당자")
    private User user;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "storage_key", foreignKey = @ForeignKey(name = "FK_STORAGE_TO_INVENTORY_CHECK"), nullable = false)
    @Comment("스토리지")
    private Storage storage;

    /**
     * Kept non-null at both levels: the database defaults it to 0, and the constructor turns a
     * null argument into 0.
     */
    @Column(name = "result", nullable = false)
    @Comment("점검 결과 (0=정상, 1 이상=누락 갯수)")
    @ColumnDefault("0")
    private Integer result;

    @Column(name = "check_date")
    @Comment("점검일")
    private LocalDateTime checkDate;

    /**
     * checkKey is not a parameter; the database identity column assigns it on insert.
     */
    @Builder
    public InventoryCheck(User user, Storage storage, Integer result, LocalDateTime checkDate) {
        this.user = user;
        this.storage = storage;
        this.result = result != null ? result : 0;
        this.checkDate = checkDate;
    }

    /**
     * Overwrites the count with no range check and no recount; the caller computes the value.
     */
    public void updateResult(int result) {
        this.result = result;
    }
}
