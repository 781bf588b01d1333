package com.torlaren.domain.copyright.entity;

import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.global.model.YesOrNo;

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

import java.time.LocalDate;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Comment;

@Entity
@Table(name = "copyright")
@Comment("저작권")
@AllArgsConstructor
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Getter
@Setter
@Builder
public class Copyright extends BaseEntity {

    /**
     * The database identity column assigns this on insert, so it is null on a built but unsaved
     * instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "copyright_key")
    private Long copyrightKey;

    @Column(name = "copyright_name")
    private String copyrightName;

    @Column(name = "agreement_date")
    private LocalDate agreementDate;

    /**
     * Both Y/N flags are stored as the enum constant name, so renaming a YesOrNo constant would
     * stop it matching existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "is_no_date")
    private YesOrNo isNoDate;

    @Enumerated(EnumType.STRING)
    @Column(name = "is_active")
    private YesOrNo isActive;

    /**
     * Both code links are lazy and load on first access, which must happen while the persistence
     * context is still open.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "relationship_to_author")
    private ArticleCode relationshipToAuthor;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "rights_ac_type")
    private ArticleCode rightsAcType;

    @Column(name = "rights_date_start")
    private LocalDate rightsDateStart;

    @Column(name = "rights_date_end")
    private LocalDate rightsDateEnd;

    @Column(name = "special_condition", columnDefinition = "TEXT")
    private String specialCondition;

    @Column(name = "remark", columnDefinition = "TEXT")
    private String remark;
}
