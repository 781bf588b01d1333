/*
 * JPA entity for the resource_group_failure table, one row per failed item per attempt. It holds
 * the item's metadata and the reason it failed. A retry row points back to the first failure
 * through rootFailureKey and carries a higher attemptNo. A row stays open while resolvedAt is
 * null, and resolve closes it.
 */
package com.torlaren.domain.group.entity;

import com.torlaren.domain.common.model.BaseEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

/**
 * There is no class-level builder; the builder comes from the annotated constructor below.
 */
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "resource_group_failure")
@Comment("리소스 그룹 수집 실패 행")
public class ResourceGroupFailure extends BaseEntity {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "failure_key")
  @Comment("실패 행 키")
  private Long failureKey;

  /**
   * This is a plain number rather than a mapped association, so loading a failure never joins or
   * loads its ResourceGroup.
   */
  @Column(name = "resource_group_key", nullable = false)
  @Comment("리소스 그룹 키")
  private Long resourceGroupKey;

  /**
   * Null on the first attempt. Retries all carry the first row's key, not their immediate
   * parent's.
   */
  @Column(name = "root_failure_key")
  @Comment("최초 실패 행 키 (재시도 시 원본 참조, 1차 시도는 null)")
  private Long rootFailureKey;

  /**
   * A primitive int, so a builder that never sets it stores 0. The column comment uses 1 for the
   * original ingest.
   */
  @Column(name = "attempt_no", nullable = false)
  @Comment("시도 차수 (1: 원본 인제스트, 2+: 재시도)")
  private int attemptNo;

  @Column(name = "item_name", length = 200)
  @Comment("아이템명")
  private String itemName;

  @Column(name = "institution_id", length = 100)
  @Comment("기관 ID")
  private String institutionId;

  @Column(name = "authority_person", length = 500)
  @Comment("인물/단체 전거")
  private String authorityPerson;

  @Column(name = "authority_region", length = 500)
  @Comment("지역 전거")
  private String authorityRegion;

  @Column(name = "copyright_type", length = 100)
  @Comment("저작권 유형")
  private String copyrightType;

  /**
   * Several file names are joined with ";" into one column that holds at most 500 characters.
   */
  @Column(name = "object_names", length = 500)
  @Comment("오브젝트 파일명 목록 (;로 구분)")
  private String objectNames;

  @Column(name = "zip_name", length = 200)
  @Comment("ZIP 파일명")
  private String zipName;

  @Column(name = "fail_reason", length = 500)
  @Comment("실패 사유")
  private String failReason;

  @Column(name = "resolved_at")
  @Comment("해소 일시 (성공 또는 재시도로 차수 마감 시)")
  private LocalDateTime resolvedAt;

  @Column(name = "item_version_key")
  @Comment("성공 시 생성된 ItemVersion 키")
  private Long itemVersionKey;

  /** 실패 행 해소 처리: 해소 일시 기록, ItemVersion 키 저장 */
  public void resolve(Long itemVersionKey) {
    // The time comes from the JVM default clock. Calling resolve again overwrites both the time
    // and the key.
    this.resolvedAt = LocalDateTime.now();
    // Null is allowed here, which closes the row with no ItemVersion linked.
    this.itemVersionKey = itemVersionKey;
  }

  /**
   * failureKey is normally left null so that the IDENTITY column assigns it on insert.
   */
  @Builder
  public ResourceGroupFailure(
      Long failureKey,
      Long resourceGroupKey,
      Long rootFailureKey,
      int attemptNo,
      String itemName,
      String institutionId,
      String authorityPerson,
      String authorityRegion,
      String copyrightType,
      String objectNames,
      String zipName,
      String failReason,
      LocalDateTime resolvedAt,
      Long itemVersionKey) {

    this.failureKey = failureKey;
    this.resourceGroupKey = resourceGroupKey;
    this.rootFailureKey = rootFailureKey;
    this.attemptNo = attemptNo;
    this.itemName = itemName;
    this.institutionId = institutionId;
    this.authorityPerson = authorityPerson;
    this.authorityRegion = authorityRegion;
    this.copyrightType = copyrightType;
    this.objectNames = objectNames;
    this.zipName = zipName;
    this.failReason = failReason;
    this.resolvedAt = resolvedAt;
    this.itemVersionKey = itemVersionKey;
  }
}
