/*
 * JPA entity for the digital_object table, one row per stored file. It holds the file's name,
 * extension, byte size, SHA hash, UUID name and on-disk path, plus lazy links to its institution
 * and registering user. It implements InstitutionAware and CreatedByAware by reading keys from
 * those links, so both return null when a link is unset. Instances are made through the builder or
 * the public all-args constructor, and the no-arg constructor stays protected for JPA.
 */
package com.torlaren.domain.digital.entity;

import com.torlaren.domain.admin.entity.Institution;
import com.torlaren.domain.admin.entity.User;
import com.torlaren.global.model.CreatedByAware;
import com.torlaren.global.model.InstitutionAware;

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

@Entity
@Table(name = "digital_object")
@Builder
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@Comment("디지털 객체 (파일)")
public class DigitalObject implements InstitutionAware, CreatedByAware {

  /**
   * With IDENTITY the database assigns the key on insert, so it is null on a newly built instance
   * until it is persisted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "digital_object_key")
  @Comment("디지털 객체 키")
  private Long digitalObjectKey;

  /**
   * Loaded only when first accessed, so reading institution data needs an open persistence
   * context.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "inst_key",
          foreignKey = @ForeignKey(name = "FK_INSTITUTION_TO_DIGITAL_OBJECT"))
  @Comment("기관 키")
  private Institution institution;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "user_key",
          foreignKey = @ForeignKey(name = "FK_USER_TO_DIGITAL_OBJECT"))
  @Comment("등록자")
  private User user;

  @Column(name = "access_id", length = 50)
  @Comment("파일 Access ID")
  private String accessId;

  @Column(name = "object_name", length = 255)
  @Comment("파일명")
  private String objectName;

  @Column(name = "sha_hash", length = 255)
  @Comment("SHA 해시값 (중복 검사용)")
  private String shaHash;

  /**
   * The download endpoint opens this as a filesystem path, and a null value there yields a 404.
   */
  @Column(name = "file_path", length = 512)
  @Comment("실제 파일 저장 경로")
  private String filePath;

  @Column(name = "file_ext", length = 20)
  @Comment("확장자 (pdf, jpg 등)")
  private String fileExt;

  /**
   * Raw byte count, which the list response scales to B, KB, MB or GB.
   */
  @Column(name = "file_size")
  @Comment("파일 크기 (Byte)")
  private Long fileSize;

  @Column(name = "description", columnDefinition = "TEXT")
  @Comment("파일 설명")
  private String description;

  /**
   * updatable = false keeps this column out of UPDATE statements, so changing it after insert is
   * never written.
   */
  @Column(name = "reg_date", updatable = false)
  @Comment("등록일시")
  private LocalDateTime regDate;

  @Column(name = "object_uuid_name", length = 255)
  @Comment("UUID 파일명")
  private String objectUuidName;

  @Override
  public Long getInstKey() {
    // Returns null when no institution is linked, instead of throwing.
    return institution != null ? institution.getInstKey() : null;
  }

  @Override
  public Long getCreatedBy() {
    // The registrant's user key, exposed in list rows as userKey.
    return user != null ? user.getUserKey() : null;
  }

}
