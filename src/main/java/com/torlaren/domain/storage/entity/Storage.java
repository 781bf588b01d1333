/*
 * Maps a storage record and guards its box counter and active flag. The builder constructor fills
 * in defaults, update applies a partial change, and two methods move boxCount by one.
 */
package com.torlaren.domain.storage.entity;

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

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Comment;

/**
 * The protected no-argument constructor lets JPA create instances, while other code goes through
 * the builder.
 */
@NoArgsConstructor(access = lombok.AccessLevel.PROTECTED)
@Getter
@Entity
@Table(name = "storage")
@Comment("스토리지")
public class Storage extends BaseEntity {

	/** 스토리지 키 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "storage_key")
	@Comment("스토리지 키")
	private Long storageKey;

	/** 스토리지명 */
	@Column(name = "storage_name", length = 255, nullable = false)
	@Comment("스토리지명")
	private String storageName;

	/** 위치 */
	@Column(name = "location", length = 100)
	@Comment("위치")
	private String location;

	/** 수용 가능 박스 수 */
	@Column(name = "capacity")
	@Comment("수용 가능 박스 수")
	private Integer capacity;

	/** 박스 수 */
	@Column(name = "box_count")
	@ColumnDefault("0")
	@Comment("박스 수")
	private Integer boxCount;

	/** 활성 여부 */
	@Enumerated(EnumType.STRING)
	@Column(name = "is_active", nullable = false, length = 1)
	@ColumnDefault("'Y'")
	@Comment("활성 여부")
	private YesOrNo isActive;

	/** 설명 */
	@Column(name = "description", columnDefinition = "TEXT")
	@Comment("설명")
	private String description;

	@Builder
	public Storage(String storageName, String location, Integer capacity,
			Integer boxCount, YesOrNo isActive, String description) {
		this.storageName = storageName;
		this.location = location;
		this.capacity = capacity;
		// These defaults mirror the column defaults, so a built entity already has a box count of
		// 0 and active flag Y before it is saved and reloaded.
		this.boxCount = boxCount != null ? boxCount : 0;
		this.isActive = isActive != null ? isActive : YesOrNo.Y;
		this.description = description;
	}

	/** 스토리지명/활성 여부가 null이면 기존값 유지, location/capacity/description은 null이면 null로 저장 */
	public void update(String storageName, String location, Integer capacity,
			YesOrNo isActive, String description) {
		// For example, update(null, null, 5, null, null) keeps the name and flag but clears
		// location and description, so callers must resend those values to keep them.
		if (storageName != null) this.storageName = storageName;
		this.location = location;
		this.capacity = capacity;
		if (isActive != null) this.isActive = isActive;
		this.description = description;
	}

	public void incrementBoxCount() {
		// A null count is treated as 0, so the first increment gives 1.
		this.boxCount = (this.boxCount == null ? 0 : this.boxCount) + 1;
	}

	public void decrementBoxCount() {
		// The result never goes below 0: a count of 0 or null stays 0 instead of becoming -1.
		this.boxCount = Math.max(0, (this.boxCount == null ? 0 : this.boxCount) - 1);
	}
}
