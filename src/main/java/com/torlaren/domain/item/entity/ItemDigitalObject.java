/*
 * JPA entity that links one item version to one digital object. Each link carries public, visible,
 * downloadable and thumbnail flags and a free-text description. Because both sides are
 * many-to-one, one digital object can appear in several versions, with different flags in each.
 */
package com.torlaren.domain.item.entity;

import com.torlaren.domain.digital.entity.DigitalObject;
import com.torlaren.global.model.YesOrNo;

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
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

/**
 * 아이템 버전 - 디지털 객체 연결
 */
@Entity
@Table(name = "item_digital_object")
@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Comment("아이템 버전 디지털 객체 연결")
public class ItemDigitalObject {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "item_digital_object_key")
	@Comment("아이템 디지털 객체 키")
	private Long itemDigitalObjectKey;

	/**
	 * Both associations are lazy, so the version or object loads only when accessed within an open
	 * persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "item_version_key", foreignKey = @ForeignKey(name = "FK_ITEM_VERSION_TO_ITEM_DIGITAL_OBJECT"))
	@Comment("아이템 버전")
	private ItemVersion itemVersion;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "digital_object_key", foreignKey = @ForeignKey(name = "FK_DIGITAL_OBJECT_TO_ITEM_DIGITAL_OBJECT"))
	@Comment("디지털 객체")
	private DigitalObject digitalObject;

	/**
	 * EnumType.STRING stores the YesOrNo constant name, so renaming a constant breaks rows already
	 * stored; the same applies to the other three flags.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "is_public")
	@Comment("공개 여부 (Y/N)")
	private YesOrNo isPublic;

	@Enumerated(EnumType.STRING)
	@Column(name = "is_visible")
	@Comment("노출 여부 (Y/N)")
	private YesOrNo isVisible;

	@Enumerated(EnumType.STRING)
	@Column(name = "is_downloadable")
	@Comment("다운로드 허용 여부 (Y/N)")
	private YesOrNo isDownloadable;

	/**
	 * The thumbnail flag is kept per link, so marking an object as thumbnail in one version leaves
	 * its links in other versions unchanged.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "is_thumbnail")
	@Comment("대표 썸네일 여부 (Y/N)")
	private YesOrNo isThumbnail;

	@Column(name = "description", columnDefinition = "TEXT")
	@Comment("설명")
	private String description;
}
