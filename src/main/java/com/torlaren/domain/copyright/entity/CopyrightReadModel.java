package com.torlaren.domain.copyright.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Getter;

import org.hibernate.annotations.Immutable;

@Entity
@Table(name = "copyright_read_model")
@Immutable
@Getter
public class CopyrightReadModel {

    @Id
    @Column(name = "copyright_key")
    private Long copyrightKey;

    @Column(name = "copyright_name", length = 200)
    private String copyrightName;

    @Column(name = "aggrement_date")
    private LocalDateTime aggrementDate;

    /**
     * Flags are Booleans here, not the Y/N enum used by the entity.
     */
    @Column(name = "is_no_date")
    private Boolean isNoDate;

    @Column(name = "is_active")
    private Boolean isActive;

    @Column(name = "relationship_to_author", length = 20)
    private String relationshipToAuthor;

    @Column(name = "relationship_to_author_name", length = 100)
    private String relationshipToAuthorName;

    @Column(name = "rights_ac_type", length = 20)
    private String rightsAcType;

    @Column(name = "rights_ac_type_name", length = 100)
    private String rightsAcTypeName;

    @Column(name = "rights_date_start")
    private LocalDateTime rightsDateStart;

    @Column(name = "rights_date_end")
    private LocalDateTime rightsDateEnd;

    @Column(name = "special_conditions", columnDefinition = "TEXT")
    private String specialConditions;

    @Column(name = "remark", columnDefinition = "TEXT")
    private String remark;

    @Column(name = "authorities", columnDefinition = "JSON")
    private String authorities;

    @Column(name = "rights_types", columnDefinition = "JSON")
    private String rightsTypes;

    @Column(name = "created_at")
    private LocalDateTime createdAt;

    @Column(name = "created_by")
    private Long createdBy;

    /**
     * No-arg constructor for Hibernate, which sets the fields directly because the mapping
     * annotations sit on the fields.
     */
    protected CopyrightReadModel() {}
}
