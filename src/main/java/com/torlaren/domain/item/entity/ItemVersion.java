/*
 * Holds one versioned snapshot of an item's catalogue metadata together with its review and
 * publication state, mapped as a JPA entity. New rows are built through the builder or the
 * all-args constructor, and JPA uses the protected no-arg constructor. After that, the business
 * methods change the state: approve and reject record the review, scheduleAt and publish handle
 * publication timing, activate and deactivate toggle the active flag, and updateFields and
 * clearAuthRefs rewrite content. Each of these methods also stamps updatedAt with the current
 * time. On a managed instance, the changes reach the table when the persistence context flushes.
 */
package com.torlaren.domain.item.entity;

import com.torlaren.domain.admin.entity.Institution;
import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.box.entity.Box;
import com.torlaren.domain.hierarchy.entity.Hierarchy;
import com.torlaren.domain.item.enums.ApprovalStatus;
import com.torlaren.domain.item.enums.PublicVisibility;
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

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

/**
 * 아이템 버전 (승인 상태가 Inreview인 경우 수정하더라도 버전 번호 유지, 그 외에는 버전 번호 증가)
 */
@Entity
@Table(name = "item_version")
@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Comment("아이템 버전 (승인 상태가 Inreview인 경우 수정하더라도 버전 번호 유지, 그 외에는 버전 번호 증가)")
public class ItemVersion {

	/**
	 * The database assigns this key on insert through an identity column, so it stays null until
	 * the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "item_version_key")
	@Comment("아이템 버전 키")
	private Long itemVersionKey;

	/**
	 * This association is lazy, so the getter may return a proxy, and reading its fields needs an
	 * open persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "item_key", foreignKey = @ForeignKey(name = "FK_ITEM_TO_ITEM_VERSION"))
	@Comment("아이템 키")
	private Item item;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "inst_key", foreignKey = @ForeignKey(name = "FK_INSTITUTION_TO_ITEM_VERSION"))
	@Comment("기관")
	private Institution institution;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "hierarchy_key", foreignKey = @ForeignKey(name = "FK_HIERARCHY_TO_ITEM_VERSION"))
	@Comment("계층")
	private Hierarchy hierarchy;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "box_key", foreignKey = @ForeignKey(name = "FK_BOX_TO_ITEM_VERSION"))
	@Comment("박스")
	private Box box;

	/**
	 * The submitter and the reviewer both point at User, but through separate join columns and
	 * foreign keys.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "submitter_key", foreignKey = @ForeignKey(name = "FK_SUBMITTER_TO_ITEM_VERSION"))
	@Comment("제출자")
	private User submitter;

	/**
	 * Both approve and reject overwrite this field. No other method here changes it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "reviewer_key", foreignKey = @ForeignKey(name = "FK_USER_TO_ITEM_VERSION"))
	@Comment("검토자")
	private User reviewer;

	/**
	 * No method in this class changes versionNo, so it keeps whatever value was given when the
	 * object was built.
	 */
	@Column(name = "version_no")
	@Comment("버전 번호 (1, 2, 3, ...)")
	private Integer versionNo;

	@Column(name = "item_name", length = 255)
	@Comment("아이템 이름")
	private String itemName;

	@Column(name = "category_type", length = 30)
	@Comment("카테고리 유형")
	private String categoryType;

	@Column(name = "description", columnDefinition = "TEXT")
	@Comment("아이템 설명")
	private String description;

	/**
	 * This field is a free-form string of up to 50 characters rather than a date type, so nothing
	 * here parses or checks its format.
	 */
	@Column(name = "create_date", length = 50)
	@Comment("아이템 제작 일자")
	private String createDate;

	/**
	 * STRING mapping stores the constant's name, so renaming a PublicVisibility constant leaves
	 * existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "public_visibility", length = 20)
	@Comment("외부 공개 여부(PUBLIC, PRIVATE)")
	private PublicVisibility publicVisibility;

	/**
	 * Code references are plain Long columns rather than associations, so this mapping declares no
	 * foreign key for them.
	 */
	@Column(name = "ac_method_code_key")
	@Comment("취득 방법 코드 키")
	private Long acMethodCodeKey;

	@Column(name = "copyright_type", length = 100)
	@Comment("저작권 유형")
	private String copyrightType;

	@Column(name = "region_code_key")
	@Comment("지역 코드 키")
	private Long regionCodeKey;

	@Column(name = "alt_name", length = 255)
	@Comment("대체 이름")
	private String altName;

	@Column(name = "language", length = 50)
	@Comment("언어")
	private String language;

	// ===== 추가 메타데이터 필드 =====
	@Column(name = "n_system_id", length = 100)
	@Comment("N 시스템 ID")
	private String nSystemId;

	@Column(name = "institution_id", length = 100)
	@Comment("기관 ID (외부 시스템)")
	private String institutionId;

	@Column(name = "size", length = 100)
	@Comment("크기")
	private String size;

	@Column(name = "quantity")
	@Comment("수량")
	private Integer quantity;

	@Column(name = "ownership_type", length = 50)
	@Comment("소유 유형")
	private String ownershipType;

	@Column(name = "usage_status", length = 50)
	@Comment("이용 현황")
	private String usageStatus;

	@Column(name = "protection_level", length = 50)
	@Comment("보호 등급")
	private String protectionLevel;

	@Enumerated(EnumType.STRING)
	@Column(name = "unesco_listed")
	@Comment("유네스코 등재 여부")
	private YesOrNo unescoListed;

	@Column(name = "historical_value", columnDefinition = "TEXT")
	@Comment("역사적 가치")
	private String historicalValue;

	@Column(name = "creator", columnDefinition = "TEXT")
	@Comment("아이템 원본 제작자")
	private String creator;

	@Column(name = "material_code_key")
	@Comment("재질 코드 키")
	private Long materialCodeKey;

	@Column(name = "condition_code_key")
	@Comment("상태 코드 키")
	private Long conditionCodeKey;

	@Column(name = "item_index", columnDefinition = "TEXT")
	@Comment("색인")
	private String itemIndex;

	/**
	 * The value is stored as raw TEXT. Nothing in this class parses or validates it as JSON.
	 */
	@Column(name = "authority_data", columnDefinition = "TEXT")
	@Comment("전거 데이터 (JSON)")
	private String authorityData;

	@Column(name = "action_info", columnDefinition = "TEXT")
	@Comment("승인 처리 내용")
	private String actionInfo;

	/**
	 * The approve, reject and publish methods each assign this field directly, whatever its
	 * previous value was.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "approval_status")
	@Comment("승인 상태 (예: INREVIEW, APPROVED, REJECTED, PUBLISHED)")
	private ApprovalStatus approvalStatus;

	@Enumerated(EnumType.STRING)
	@Column(name = "is_active")
	@Comment("활성 여부 (Y/N)")
	private YesOrNo isActive;

	@Column(name = "reject_note", columnDefinition = "TEXT")
	@Comment("반려 사유")
	private String rejectNote;

	/**
	 * With updatable=false, JPA leaves this column out of UPDATE statements, so any change after
	 * insert is never written.
	 */
	@Column(name = "created_at", updatable = false)
	@Comment("등록일")
	private LocalDateTime createdAt;

	@Column(name = "updated_at")
	@Comment("수정일")
	private LocalDateTime updatedAt;

	@Column(name = "group_key")
	@Comment("인제스트 그룹 키 (일괄 등록 시 연결)")
	private Long groupKey;

	/**
	 * This field can hold a future time set by scheduleAt while approvalStatus stays unchanged. A
	 * later publish call overwrites it.
	 */
	@Column(name = "published_at")
	@Comment("게시일")
	private LocalDateTime publishedAt;

	@Column(name = "reviewed_at")
	@Comment("검토일")
	private LocalDateTime reviewedAt;

	// ==================== 비즈니스 메서드 ====================

	public void approve(User reviewer, String actionInfo) {
		// The approve method leaves rejectNote as it is, so a version that was rejected and then
		// approved still carries the earlier rejection reason.
		this.approvalStatus = ApprovalStatus.APPROVED;
		this.reviewer = reviewer;
		this.actionInfo = actionInfo;
		this.reviewedAt = LocalDateTime.now();
		// This line makes a separate now() call, so updatedAt can differ slightly from reviewedAt.
		this.updatedAt = LocalDateTime.now();
	}

	public void reject(User reviewer, String rejectNote, String actionInfo) {
		this.approvalStatus = ApprovalStatus.REJECTED;
		this.reviewer = reviewer;
		// A null rejectNote clears any earlier reason.
		this.rejectNote = rejectNote;
		this.actionInfo = actionInfo;
		this.reviewedAt = LocalDateTime.now();
		this.updatedAt = LocalDateTime.now();
	}

	/**
	 * The scheduleAt method only records the date. It changes neither approvalStatus nor isActive,
	 * so the version stays unpublished until publish runs.
	 */
	public void scheduleAt(LocalDateTime publishedAt) {
		this.publishedAt = publishedAt;      // 공개 예정 일자 저장
		this.updatedAt = LocalDateTime.now();
	}

	public void publish(LocalDateTime scheduledAt) {
		this.approvalStatus = ApprovalStatus.PUBLISHED;
		// Publishing always activates the version as well.
		this.isActive = YesOrNo.Y;
		// A null argument falls back to the current time. For example, publish(null) called at
		// 10:00 stores 10:00. A non-null argument replaces whatever scheduleAt stored earlier.
		this.publishedAt = (scheduledAt != null) ? scheduledAt : LocalDateTime.now();
		this.updatedAt = LocalDateTime.now();
	}

	/**
	 * The activation toggles leave approvalStatus untouched, so a PUBLISHED version can be
	 * inactive.
	 */
	public void activate() {
		this.isActive = YesOrNo.Y;
		this.updatedAt = LocalDateTime.now();
	}

	public void deactivate() {
		this.isActive = YesOrNo.N;
		this.updatedAt = LocalDateTime.now();
	}

	/**
	 * The updateFields method overwrites every editable field unconditionally, so a null argument
	 * clears that field. Callers must pass the current values for fields they want to keep. It
	 * leaves item, institution, submitter, versionNo and all review state untouched.
	 */
	public void updateFields(
			// 배치
			Hierarchy hierarchy, Box box,
			// 기본
			String itemName, String categoryType, String description, String createDate,
			// 메타
			PublicVisibility publicVisibility, Long acMethodCodeKey, String copyrightType,
			Long regionCodeKey, String altName, String language,
			// 확장
			String nSystemId, String institutionId, String size, Integer quantity,
			String ownershipType, String usageStatus, String protectionLevel,
			YesOrNo unescoListed, String historicalValue, String creator,
			Long materialCodeKey, Long conditionCodeKey, String itemIndex, String authorityData
	) {
		// 운영 계층/박스
		this.hierarchy = hierarchy;
		// Passing a null box detaches the version from any box.
		this.box = box;

		// 기본
		this.itemName = itemName;
		this.categoryType = categoryType;
		this.description = description;
		this.createDate = createDate;

		// 메타
		this.publicVisibility = publicVisibility;
		this.acMethodCodeKey = acMethodCodeKey;
		this.copyrightType = copyrightType;
		this.regionCodeKey = regionCodeKey;
		this.altName = altName;
		this.language = language;

		// 확장
		this.nSystemId = nSystemId;
		this.institutionId = institutionId;
		this.size = size;
		this.quantity = quantity;
		this.ownershipType = ownershipType;
		this.usageStatus = usageStatus;
		this.protectionLevel = protectionLevel;
		this.unescoListed = unescoListed;
		this.historicalValue = historicalValue;
		this.creator = creator;
		this.materialCodeKey = materialCodeKey;
		this.conditionCodeKey = conditionCodeKey;
		this.itemIndex = itemIndex;
		this.authorityData = authorityData;

		// This is the only bookkeeping field the method updates. It does not reset approvalStatus
		// after an edit.
		this.updatedAt = LocalDateTime.now();
	}

	/**
	 * 전거 참조 필드(authorityData / creator)를 주어진 값으로 교체한다.
	 */
	public void clearAuthRefs(String authorityData, String creator) {
		// Both fields are replaced together. Passing null clears them, and a caller that wants to
		// keep the current creator must pass it back in.
		this.authorityData = authorityData;
		this.creator = creator;
		this.updatedAt = LocalDateTime.now();
	}
}
