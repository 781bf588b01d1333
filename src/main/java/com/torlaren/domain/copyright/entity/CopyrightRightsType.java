package com.torlaren.domain.copyright.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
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

@Getter
@Entity
@Table(name = "copyright_rights_type")
@Comment("저작권-권리 유형")
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor
@Builder
public class CopyrightRightsType {

  /**
   * Filled by the database's identity column on insert, so it stays null until the entity is
   * persisted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "copyright_rights_type_key")
  private Long copyrightRightsTypeKey;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "copyright_key")
  private Copyright copyright;

  /**
   * Stored as the constant name, such as PUBLIC_TRANSMISSION (19 characters), not its display
   * name, so renaming a constant leaves existing rows unreadable.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "rights_type", length = 50)
  private RightsType rightsType;
}
