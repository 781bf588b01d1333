/*
 * JPA entity for the resource_group table that records one ingest batch: its category, its status,
 * the execute mode and the final name. The status moves forward through execute and then complete,
 * which change fields in place. While the entity is managed, JPA writes those changes to the row
 * on flush.
 */
package com.torlaren.domain.group.entity;

import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.group.enums.IngestCategory;
import com.torlaren.domain.group.enums.IngestStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

/**
 * The all-args constructor behind the builder lets callers set every field, including the key. The
 * protected no-arg constructor is there for JPA.
 */
@Getter
@Builder
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor
@Entity
@Table(name = "resource_group")
@Comment("리소스 그룹")
public class ResourceGroup extends BaseEntity {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "resource_group_key")
  @Comment("리소스 그룹 키")
  private Long resourceGroupKey;

  /**
   * Stored by constant name, so renaming an IngestCategory or IngestStatus constant breaks rows
   * that already exist, and a name must fit in 20 characters.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "ingest_category", nullable = false, length = 20)
  @Comment("수집 유형")
  private IngestCategory ingestCategory;

  @Enumerated(EnumType.STRING)
  @Column(name = "ingest_status", nullable = false, length = 20)
  @Comment("수집 상태")
  private IngestStatus ingestStatus;

  @Column(name = "execute_mode", length = 20)
  @Comment("실행 모드 (ALL / SUCCESS_ONLY)")
  private String executeMode;

  /** 그룹명 (완료 시 입력) */
  @Column(name = "group_name", length = 200)
  @Comment("그룹명 (확정 시 입력)")
  private String groupName;

  /** 그룹 실행: 상태 EXECUTED, 실행 모드 저장 (null이면 ALL) */
  public void execute(String mode) {
    this.ingestStatus = IngestStatus.EXECUTED;
    // A null mode becomes "ALL". Any other string is upper-cased and stored as given, for example
    // "success_only" becomes "SUCCESS_ONLY".
    this.executeMode = mode != null ? mode.toUpperCase() : "ALL";
  }

  /**
   * 그룹 완료 처리
   *
   * @param groupName 그룹명
   */
  public void complete(String groupName) {
    // The prior status is not checked, and the name may be null.
    this.ingestStatus = IngestStatus.COMPLETED;
    this.groupName = groupName;
  }
}
