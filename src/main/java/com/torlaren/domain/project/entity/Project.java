/*
 * JPA entity for a project row. The builder constructor sets the scalar fields of a new instance,
 * update changes them in place, and getAccessId formats the key as a display ID. The key is
 * assigned by the database on insert, so getAccessId and any other reader of it see no value until
 * the row has been persisted.
 */
package com.torlaren.domain.project.entity;

import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.hierarchy.entity.enums.Language;
import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Comment;

/**
 * 수집 프로젝트. 매니저/전거/계층 연계는 매핑 엔티티에 둔다.
 */
@Entity
@Table(name = "project")
@Comment("프로젝트")
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class Project extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "project_key")
    @Comment("프로젝트 키")
    private Long projectKey;

    @Column(name = "project_name", length = 255, nullable = false)
    @Comment("프로젝트명")
    private String projectName;

    @Column(name = "start_date")
    @Comment("시작일")
    private LocalDate startDate;

    @Column(name = "end_date")
    @Comment("종료일")
    private LocalDate endDate;

    @Enumerated(EnumType.STRING)
    @Column(name = "is_active", nullable = false, length = 1)
    @ColumnDefault("'Y'")
    @Comment("활성 여부")
    private YesOrNo isActive;

    @Enumerated(EnumType.STRING)
    @Column(name = "language", length = 20)
    @Comment("언어")
    private Language language;

    @Column(name = "description", columnDefinition = "TEXT")
    @Comment("설명")
    private String description;

    @Builder
    public Project(String projectName, LocalDate startDate, LocalDate endDate,
                   YesOrNo isActive, Language language, String description) {
        this.projectName = projectName;
        this.startDate = startDate;
        this.endDate = endDate;
        // Defaults a missing flag to Y, so a new object never carries null into the non-nullable
        // is_active column.
        this.isActive = isActive != null ? isActive : YesOrNo.Y;
        this.language = language;
        this.description = description;
    }

    /** 프로젝트명/활성 여부는 null이면 기존값 유지, 나머지는 주어진 값으로 덮어쓴다. */
    public void update(String projectName, LocalDate startDate, LocalDate endDate,
                       YesOrNo isActive, Language language, String description) {
        if (projectName != null) this.projectName = projectName;
        // startDate, endDate, language and description are assigned even when null, so a caller
        // that omits them erases the stored values. For example, passing null for both dates keeps
        // the name but clears both dates.
        this.startDate = startDate;
        this.endDate = endDate;
        if (isActive != null) this.isActive = isActive;
        this.language = language;
        this.description = description;
    }

    // 접근 ID (예: PR-0000000001)
    public String getAccessId() {
        // Before the first insert the IDENTITY key is null, so the ID is an empty string.
        if (projectKey == null) return "";
        // Zero-pads the key to ten digits: key 42 gives "PR-0000000042". A key longer than ten
        // digits is printed in full, not cut.
        return String.format("PR-%010d", projectKey);
    }
}
