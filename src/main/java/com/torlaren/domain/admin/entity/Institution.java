/*
 * Maps an institution row with a database-assigned key, a required code and name, and an optional
 * region key and name, and extends BaseEntity. After creation through the builder, only update
 * changes the entity, and it touches the code and name alone.
 */
package com.torlaren.domain.admin.entity;

import com.torlaren.domain.common.model.BaseEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "institution")
@Comment("기관")
public class Institution extends BaseEntity {

    /**
     * IDENTITY generation leaves instKey null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "inst_key")
    @Comment("기관키")
    private Long instKey;

    @Column(name = "inst_code", nullable = false, length = 50)
    @Comment("기관코드")
    private String instCode;

    @Column(name = "inst_name", nullable = false, length = 100)
    @Comment("기관명")
    private String instName;

    /**
     * The region key and name may be null, and only the builder sets them.
     */
    @Column(name = "region_key", length = 50)
    @Comment("지역키")
    private String regionKey;

    @Column(name = "region_name", length = 100)
    @Comment("지역명")
    private String regionName;

    /**
     * 기관 기본 정보(코드, 이름)를 수정한다.
     *
     * <p>지역키/지역명은 본 메서드에서 변경하지 않는다.
     *
     * @param instCode 변경할 기관코드
     * @param instName 변경할 기관명
     */
    public void update(String instCode, String instName) {
        // The change is written only when this entity is managed and the transaction flushes; a
        // null code or name fails the nullable = false columns at that point.
        this.instCode = instCode;
        this.instName = instName;
    }

    /**
     * Pass a null instKey for a new institution so the database can assign one.
     */
    @Builder
    public Institution(final Long instKey, final String instCode, final String instName,
                       final String regionKey, final String regionName) {
        this.instKey = instKey;
        this.instCode = instCode;
        this.instName = instName;
        this.regionKey = regionKey;
        this.regionName = regionName;
    }
}
