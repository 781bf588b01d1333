/*
 * JPA entity for DIGITAL_OBJECT_DOWNLOAD_LOG, with one row per recorded download: which object,
 * which user, when, and from which IP. The object is held only as a plain numeric key with no
 * association, while the user is a lazy many-to-one with a named foreign key. All values are
 * supplied through the builder or constructor, and nothing here fills them in.
 */
package com.torlaren.domain.digital.entity;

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

@Entity
@Table(name = "DIGITAL_OBJECT_DOWNLOAD_LOG")
@Builder
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@Comment("디지털 객체 다운로드 로그")
public class DigitalObjectDownloadLog {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "download_key")
  @Comment("다운로드 로그 키")
  private Long downloadKey;

  /**
   * Holds the digital object's key as a bare number, so queries link it to digital_object by
   * comparing values rather than by navigating a mapping.
   */
  @Column(name = "file_id")
  @Comment("디지털 객체 키")
  private Long fileId;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "user_id",
          foreignKey = @ForeignKey(name = "FK_USER_TO_DOWNLOAD_LOG"))
  @Comment("다운로드 사용자")
  private User user;

  /**
   * Not set automatically; whoever builds the log supplies the timestamp.
   */
  @Column(name = "downloaded_at")
  @Comment("다운로드 일시")
  private LocalDateTime downloadedAt;

  /**
   * 45 characters fits the longest textual IP form, an IPv4-mapped IPv6 address.
   */
  @Column(name = "ip_address", length = 45)
  @Comment("접속 IP")
  private String ipAddress;

}
