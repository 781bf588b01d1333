/*
 * Keeps a partially entered item as one row of the item_draft table while the user moves through
 * numbered steps. Basic item fields are rewritten together by update, and the step-specific JSON
 * payloads are written separately by their own mutators. draftStep records progress and is changed
 * either by update or by advanceDraftStep. Every mutator stamps updatedAt with the current local
 * time. When the entity is managed, the assignments are written back at flush by JPA dirty
 * checking.
 */
package com.torlaren.domain.item.entity;

import com.torlaren.global.model.CreatedByAware;
import com.torlaren.global.model.InstitutionAware;
import com.torlaren.global.model.YesOrNo;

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

/**
 * The protected no-args constructor is there for JPA. The builder and all-args constructor can set
 * every field, including createdAt, which no mutator here assigns.
 */
@Entity
@Table(name = "item_draft")
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@AllArgsConstructor
@Builder
@org.hibernate.annotations.Comment("아이템 드래프트(임시 저장)")
public class ItemDraft implements CreatedByAware, InstitutionAware {

    /**
     * With IDENTITY, the database assigns the key on insert. A builder call that leaves draftKey
     * null therefore gets its key only once the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "draft_key")
    @org.hibernate.annotations.Comment("드래프트 키")
    private Long draftKey;

    /**
     * Not a parameter of update, so the institution and creator keys keep whatever values the
     * draft was built with.
     */
    @Column(name = "inst_key")
    @org.hibernate.annotations.Comment("기관 키")
    private Long instKey;

    @Column(name = "hierarchy_key")
    @org.hibernate.annotations.Comment("계층 키")
    private Long hierarchyKey;

    @Column(name = "box_key")
    @org.hibernate.annotations.Comment("박스 키")
    private Long boxKey;

    @Column(name = "created_by")
    @org.hibernate.annotations.Comment("등록자 키")
    private Long createdBy;

    /**
     * The step is free text of up to 10 characters, as in the form "2/4", not a number. Comparing
     * steps therefore needs parsing by the caller.
     */
    @Column(name = "draft_step", length = 10)
    @org.hibernate.annotations.Comment("드래프트 단계 (예: 1/4, 2/4, 4/4)")
    private String draftStep;

    @Column(name = "item_name", length = 255)
    @org.hibernate.annotations.Comment("아이템 이름")
    private String itemName;

    @Column(name = "category_type", length = 30)
    @org.hibernate.annotations.Comment("카테고리 유형")
    private String categoryType;

    @Column(name = "description", columnDefinition = "TEXT")
    @org.hibernate.annotations.Comment("아이템 설명")
    private String description;

    @Column(name = "create_date", length = 50)
    @org.hibernate.annotations.Comment("아이템 제작 일자")
    private String createDate;

    @Column(name = "ac_method_code_key")
    @org.hibernate.annotations.Comment("취득 방법 코드 키")
    private Long acMethodCodeKey;

    @Column(name = "copyright_type", length = 100)
    @org.hibernate.annotations.Comment("저작권 유형")
    private String copyrightType;

    @Column(name = "region_code_key")
    @org.hibernate.annotations.Comment("지역 코드 키")
    private Long regionCodeKey;

    @Column(name = "alt_name", length = 255)
    @org.hibernate.annotations.Comment("대체 이름")
    private String altName;

    @Column(name = "language", length = 50)
    @org.hibernate.annotations.Comment("언어")
    private String language;

    @Column(name = "n_system_id", length = 100)
    @org.hibernate.annotations.Comment("N 시스템 ID")
    private String nSystemId;

    @Column(name = "institution_id", length = 100)
    @org.hibernate.annotations.Comment("기관 ID (외부 시스템)")
    private String institutionId;

    @Column(name = "size", length = 100)
    @org.hibernate.annotations.Comment("크기")
    private String size;

    @Column(name = "quantity")
    @org.hibernate.annotations.Comment("수량")
    private Integer quantity;

    @Column(name = "ownership_type", length = 50)
    @org.hibernate.annotations.Comment("소유 유형")
    private String ownershipType;

    @Column(name = "usage_status", length = 50)
    @org.hibernate.annotations.Comment("이용 현황")
    private String usageStatus;

    @Column(name = "protection_level", length = 50)
    @org.hibernate.annotations.Comment("보호 등급")
    private String protectionLevel;

    /**
     * Stored by constant name, so renaming a YesOrNo constant would leave existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "unesco_listed")
    @org.hibernate.annotations.Comment("유네스코 등재 여부")
    private YesOrNo unescoListed;

    /**
     * Plain string rather than an enum, so values other than PUBLIC or PRIVATE are not rejected
     * here.
     */
    @Column(name = "public_visibility", length = 20)
    @org.hibernate.annotations.Comment("외부 공개 여부(PUBLIC, PRIVATE)")
    private String publicVisibility;

    @Column(name = "creator", columnDefinition = "TEXT")
    @org.hibernate.annotations.Comment("아이템 원본 제작자")
    private String creator;

    @Column(name = "material_code_key")
    @org.hibernate.annotations.Comment("재질 코드 키")
    private Long materialCodeKey;

    @Column(name = "condition_code_key")
    @org.hibernate.annotations.Comment("상태 코드 키")
    private Long conditionCodeKey;

    @Column(name = "item_index", columnDefinition = "TEXT")
    @org.hibernate.annotations.Comment("색인")
    private String itemIndex;

    // ====== Step2/3 전용 임시 저장 필드 ======
    // Step2: 전거 선택 데이터 (JSON)
    @Column(name = "authority_data", columnDefinition = "TEXT")
    @org.hibernate.annotations.Comment("step2 전거 선택 데이터 (JSON)")
    private String authorityData;

    // Step3: 디지털 오브젝트 (JSON)
    @Column(name = "digital_object_data", columnDefinition = "TEXT")
    @org.hibernate.annotations.Comment("step3 디지털 오브젝트 선택 데이터 (JSON)")
    private String digitalObjectData;

    // 드래프트가 어떤 기존 아이템 버전에서 파생됐는지
    @Column(name = "source_item_version_key")
    @org.hibernate.annotations.Comment("드래프트 원본 아이템 버전 키")
    private Long sourceItemVersionKey;

    /**
     * Set through update alongside the other item fields, not through a separate mutator.
     */
    @Column(name = "historical_value", columnDefinition = "TEXT")
    @org.hibernate.annotations.Comment("역사적 가치")
    private String historicalValue;

    // 감사 컬럼 (created/updated)
    @Column(name = "created_at", updatable = false)
    @org.hibernate.annotations.Comment("등록일")
    private java.time.LocalDateTime createdAt;

    /**
     * Each mutator stamps this from the default-zone system clock, so the value carries no time
     * zone.
     */
    @Column(name = "updated_at")
    @org.hibernate.annotations.Comment("수정일")
    private java.time.LocalDateTime updatedAt;

    /**
     * Replaces the listed fields wholesale. An argument passed as null clears that column rather
     * than keeping the old value, so callers must pass back every field they want preserved.
     */
    public void update(
            Long hierarchyKey,
            Long boxKey,
            String draftStep,
            String itemName,
            String categoryType,
            String description,
            String createDate,
            Long acMethodCodeKey,
            String copyrightType,
            Long regionCodeKey,
            String altName,
            String language,
            String nSystemId,
            String institutionId,
            String size,
            Integer quantity,
            String ownershipType,
            String usageStatus,
            String protectionLevel,
            YesOrNo unescoListed,
            String historicalValue,
            String publicVisibility,
            String creator,
            Long materialCodeKey,
            Long conditionCodeKey,
            String itemIndex) {
        // The key, institution, creator, authority and digital object JSON, source version and
        // createdAt are not touched. The step-specific payloads therefore survive a basic-field
        // save.
        this.hierarchyKey = hierarchyKey;
        this.boxKey = boxKey;
        this.draftStep = draftStep;
        this.itemName = itemName;
        this.categoryType = categoryType;
        this.description = description;
        this.createDate = createDate;
        this.acMethodCodeKey = acMethodCodeKey;
        this.copyrightType = copyrightType;
        this.regionCodeKey = regionCodeKey;
        this.altName = altName;
        this.language = language;
        this.nSystemId = nSystemId;
        this.institutionId = institutionId;
        this.size = size;
        this.quantity = quantity;
        this.ownershipType = ownershipType;
        this.usageStatus = usageStatus;
        this.protectionLevel = protectionLevel;
        this.unescoListed = unescoListed;
        this.historicalValue = historicalValue;
        this.publicVisibility = publicVisibility;
        this.creator = creator;
        this.materialCodeKey = materialCodeKey;
        this.conditionCodeKey = conditionCodeKey;
        this.itemIndex = itemIndex;
        // Stamped once after all assignments, so a single call produces one modification time.
        this.updatedAt = java.time.LocalDateTime.now();
    }

    /**
     * Stores the step 2 JSON as an opaque string. No parsing or validation happens here, so
     * malformed JSON is saved as is.
     */
    public void updateAuthorityData(String authorityData) {
        this.authorityData = authorityData;
        this.updatedAt = java.time.LocalDateTime.now();
    }

    /**
     * Despite the name, it assigns whatever values are passed. Authority data and creator are
     * replaced together so the two stay consistent, and passing null for both empties them.
     */
    public void clearAuthRefs(String authorityData, String creator) {
        this.authorityData = authorityData;
        this.creator = creator;
        this.updatedAt = java.time.LocalDateTime.now();
    }

    /**
     * Stores the step 3 JSON unchecked, independent of the basic fields and the authority data.
     */
    public void updateDigitalObjectData(String digitalObjectData) {
        this.digitalObjectData = digitalObjectData;
        this.updatedAt = java.time.LocalDateTime.now();
    }

    /**
     * Accepts any string, so the step can move backwards or skip ahead. Any ordering of steps must
     * be enforced by the caller.
     */
    public void advanceDraftStep(String step) {
        this.draftStep = step;
        this.updatedAt = java.time.LocalDateTime.now();
    }
}
