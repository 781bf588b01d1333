/*
 * JPA entity for the item parent shared by all versions, holding only a generated key, a lazy link
 * to the creating user and the creation time.
 */
package com.torlaren.domain.item.entity;

import com.torlaren.domain.admin.entity.User;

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
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

/**
 * 아이템 (버전 공통 부모; 필드 값은 ItemVersion 에 있다)
 */
@Entity
@Table(name = "item")
@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Comment("아이템")
public class Item {

	/**
	 * IDENTITY means the database assigns the key on insert, so it stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "item_key")
	@Comment("아이템 키")
	private Long itemKey;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "created_by", foreignKey = @ForeignKey(name = "FK_USER_TO_ITEM"))
	@Comment("등록자")
	private User createdBy;

	/**
	 * updatable = false keeps this column out of updates, so it retains its insert value.
	 */
	@Column(name = "created_at", updatable = false)
	@Comment("등록일")
	private LocalDateTime createdAt;
}
