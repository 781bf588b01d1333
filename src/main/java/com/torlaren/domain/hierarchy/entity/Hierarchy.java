/*
 * Maps one node of a self-referencing tree whose level (COLLECTION, SERIES, RECORD and others)
 * decides how it is counted and edited. Each node holds its name, free-text date range, active
 * flag, language, description, an optional article code and a lazy link to its parent. Its
 * database key is null until the row is inserted. The key feeds getAccessId. Callers keep the
 * per-level child counts current through refreshExtent or syncItemExtent. update applies partial
 * edits, with some fields kept when null and others overwritten with null.
 */
package com.torlaren.domain.hierarchy.entity;

import com.torlaren.domain.code.entity.ArticleCode;
import com.torlaren.domain.common.model.BaseEntity;
import com.torlaren.domain.hierarchy.entity.enums.HierarchyLevel;
import com.torlaren.domain.hierarchy.entity.enums.Language;
import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Comment;

@Entity
@Table(name = "hierarchy")
@Comment("계층")
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class Hierarchy extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "hierarchy_key")
    @Comment("계층 키")
    private Long hierarchyKey;

    @Enumerated(EnumType.STRING)
    @Column(name = "level", length = 20, nullable = false)
    @Comment("계층 레벨")
    private HierarchyLevel level;

    @Column(name = "hierarchy_name", length = 255, nullable = false)
    @Comment("계층명")
    private String hierarchyName;

    @Column(name = "date_range", length = 50)
    @Comment("시대 범위")
    private String dateRange;

    /**
     * Stored as the enum constant name in a one-character column. The schema default 'Y' matches
     * the constructor's fallback, so rows inserted by either path start active.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "is_active", nullable = false, length = 1)
    @ColumnDefault("'Y'")
    @Comment("활성 여부")
    private YesOrNo isActive;

    @Enumerated(EnumType.STRING)
    @Column(name = "language", length = 20)
    @Comment("언어")
    private Language language;

    /**
     * Null when the node has no parent. Loading is lazy, so the parent row is read only when the
     * field is first used.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_hierarchy_key", foreignKey = @ForeignKey(name = "FK_HIERARCHY_PARENT"))
    @Comment("상위 계층 (자기 참조)")
    private Hierarchy parentHierarchy;

    /**
     * The three extent columns hold the child count recorded for the node's own level. A
     * COLLECTION uses seriesExtent, a SERIES uses recordExtent and a RECORD uses itemExtent.
     * Fields not written by the builder or a refresh stay null.
     */
    @Column(name = "series_extent")
    @Comment("series 항목 수")
    private Integer seriesExtent;

    @Column(name = "record_extent")
    @Comment("record 항목 수")
    private Integer recordExtent;

    @Column(name = "item_extent")
    @Comment("item 항목 수")
    private Integer itemExtent;

    @Column(name = "description", columnDefinition = "TEXT")
    @Comment("설명")
    private String description;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "article_code_key", foreignKey = @ForeignKey(name = "FK_ARTICLE_CODE_TO_HIERARCHY"))
    @Comment("Arrangement 코드")
    private ArticleCode articleCode;

    /**
     * A null isActive becomes Y. hierarchyKey is not set here; the IDENTITY column assigns it on
     * insert.
     */
    @Builder
    public Hierarchy(HierarchyLevel level, String hierarchyName, String dateRange,
                     YesOrNo isActive, Language language, Hierarchy parentHierarchy,
                     Integer seriesExtent, Integer recordExtent, Integer itemExtent,
                     String description, ArticleCode articleCode) {
        this.level = level;
        this.hierarchyName = hierarchyName;
        this.dateRange = dateRange;
        this.isActive = isActive != null ? isActive : YesOrNo.Y;
        this.language = language;
        this.parentHierarchy = parentHierarchy;
        this.seriesExtent = seriesExtent;
        this.recordExtent = recordExtent;
        this.itemExtent = itemExtent;
        this.description = description;
        this.articleCode = articleCode;
    }

    /**
     * hierarchyName, isActive and articleCode keep their current value when passed null.
     * dateRange, language and description are always overwritten, so passing null clears them. The
     * parent is replaced only below COLLECTION level, and a null parent there detaches the node.
     */
    public void update(String hierarchyName, String dateRange, YesOrNo isActive,
                       Language language, String description, ArticleCode articleCode,
                       Hierarchy parentHierarchy) {
        if (hierarchyName != null)      this.hierarchyName = hierarchyName;
        this.dateRange      = dateRange;
        if (isActive != null)           this.isActive      = isActive;
        this.language       = language;
        this.description    = description;
        if (articleCode != null)        this.articleCode   = articleCode;
        if (this.level != HierarchyLevel.COLLECTION) {
            this.parentHierarchy = parentHierarchy;
        }
    }

    /**
     * Unlike update, this also ignores blank names. For example, "  " leaves the old name in
     * place.
     */
    public void updateName(String hierarchyName) {
        if (hierarchyName != null && !hierarchyName.isBlank()) {
            this.hierarchyName = hierarchyName;
        }
    }

    /**
     * Writes childCount into the extent that belongs to this node's level. For example, a SERIES
     * with 7 children gets recordExtent = 7. Levels not listed change nothing.
     */
    public void refreshExtent(int childCount) {
        switch (this.level) {
            case COLLECTION:
                this.seriesExtent = childCount;
                break;
            case SERIES:
                this.recordExtent = childCount;
                break;
            case RECORD:
                this.itemExtent = childCount;
                break;
            default:
                break;
        }
    }

    /**
     * Sets itemExtent whatever the node's level is, unlike refreshExtent.
     */
    public void syncItemExtent(int count) {
        this.itemExtent = count;
    }

    // 접근 ID 생성 (예: HI-0000000001)
    public String getAccessId() {
        // Returns an empty string before the row is saved. Otherwise the key is zero-padded to ten
        // digits, so key 42 gives HI-0000000042; longer keys simply print longer.
        if (hierarchyKey == null) return "";
        return String.format("HI-%010d", hierarchyKey);
    }
}
