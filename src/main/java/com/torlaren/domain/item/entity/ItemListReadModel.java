/*
 * Maps one row of the item_list_read_model table to a read-only JPA entity, which list queries
 * read either through Hibernate directly or through the QItemListReadModel paths. Hibernate fills
 * the fields through field access, since @Id sits on a field. The class exposes only getters, so
 * the application reads values but never sets them. Three columns hold raw JSON text that callers
 * must parse themselves.
 */
package com.torlaren.domain.item.entity;

import com.torlaren.domain.item.enums.PublicVisibility;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import org.hibernate.annotations.Comment;
import org.hibernate.annotations.Immutable;

@Entity
@Table(name = "item_list_read_model")
@Immutable // 한 번 적재된 데이터를 애플리케이션 내에서 임의로 수정하지 않도록 보호
@Comment("조회 전용 아이템 리스트 뷰 모델 (Read Model)")
public class ItemListReadModel {

    @Id
    @Column(name = "item_key")
    @Comment("아이템 키")
    private Long itemId;

    @Column(name = "institution_key")
    @Comment("관리 기관 키")
    private Long institutionId;

    @Column(name = "category_type", length = 30)
    @Comment("카테고리 유형")
    private String categoryType;

    /**
     * Status is kept as free text of up to 20 characters, unlike publicVisibility, so any
     * comparison must match the stored spelling exactly.
     */
    @Column(name = "status", length = 20)
    @Comment("승인 상태")
    private String status;

    @Column(name = "hierarchy_id", length = 20)
    @Comment("계층 ID")
    private String hierarchyId;

    /**
     * The value is stored as the constant's name, so renaming a PublicVisibility constant makes
     * loading rows that still hold the old name fail.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "public_visibility", length = 20)
    @Comment("외부 공개 여부(PUBLIC, PRIVATE)")
    private PublicVisibility publicVisibility;

    @Column(name = "copyright_type", length = 100)
    @Comment("저작권 유형")
    private String copyrightType;

    @Column(name = "ac_method", length = 100)
    @Comment("취득 방법")
    private String acMethod;

    @Column(name = "region", length = 100)
    @Comment("지역")
    private String region;

    @Column(name = "material", length = 100)
    @Comment("재질")
    private String material;

    /**
     * The Java property is condition while the column is item_condition, and query paths use the
     * property name.
     */
    @Column(name = "item_condition", length = 100)
    @Comment("상태")
    private String condition;

    @Column(name = "reg_date")
    @Comment("등록일")
    private LocalDateTime regDate;

    @Column(name = "search_keyword", columnDefinition = "TEXT")
    @Comment("검색 키워드 (Item Name, Item ID, Access ID, 등록자 등)")
    private String searchKeyword;

    /**
     * The JSON columns are mapped as plain String, so nothing here validates or parses their
     * content, and a null column simply yields null.
     */
    @Column(name = "authorities", columnDefinition = "JSON")
    @Comment("전거 (Material 필터)")
    private String authorities; // JSON으로 저장된 전거 객체

    @Column(name = "document", columnDefinition = "JSON")
    @Comment("리스트 출력용 JSON 데이터")
    private String document;

    @Column(name = "digital_objects", columnDefinition = "JSON")
    @Comment("연결된 디지털 오브젝트 목록 JSON")
    private String digitalObjects;

    @Column(name = "updated_at")
    @Comment("최근 동기화 일시")
    private LocalDateTime updatedAt;

    @Column(name = "published_at")
    @Comment("정렬 및 기간 필터링용 발행 일시")
    private LocalDateTime publishedAt;



    public Long getItemId() {
        return itemId;
    }

    public Long getInstitutionId() {
        return institutionId;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getStatus() {
        return status;
    }

    public String getHierarchyId() {
        return hierarchyId;
    }

    public PublicVisibility getPublicVisibility() {
        return publicVisibility;
    }

    public String getCopyrightType() {
        return copyrightType;
    }

    public String getAcMethod() {
        return acMethod;
    }

    public String getRegion() {
        return region;
    }

    public String getMaterial() {
        return material;
    }

    public String getCondition() {
        return condition;
    }

    public LocalDateTime getRegDate() {
        return regDate;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public String getAuthorities() {
        return authorities;
    }

    public String getDocument() {
        return document;
    }

    public String getDigitalObjects() {
        return digitalObjects;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public LocalDateTime getPublishedAt() {
        return publishedAt;
    }

    /**
     * Keeping the required no-argument constructor protected stops code outside the package and
     * its subclasses from creating empty instances.
     */
    protected ItemListReadModel() {} // JPA proxy용
}
