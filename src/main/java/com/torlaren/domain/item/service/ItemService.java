/*
 * Coordinates item registration, editing, approval, publishing and lookups over ItemRepository,
 * and sends notifications around each approval step. The class defaults to read-only transactions,
 * and each write method opens a writable one. Submit and edit notify reviewers once an in-review
 * version exists. Approve and reject load the in-review version before the repository call, so its
 * submitter can be notified afterwards. A scheduler publishes due versions every minute. The Excel
 * methods convert loose request maps into search records and reuse the list queries with a single
 * large page.
 */
package com.torlaren.domain.item.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.repository.UserRepository;
import com.torlaren.domain.item.entity.ItemVersion;
import com.torlaren.domain.item.entity.QItemVersion;
import com.torlaren.domain.item.enums.ApprovalStatus;
import com.torlaren.domain.item.model.request.ItemApprovalSearchCondition;
import com.torlaren.domain.item.model.request.ItemApproveRequest;
import com.torlaren.domain.item.model.request.ItemEditSubmitRequest;
import com.torlaren.domain.item.model.request.ItemRejectRequest;
import com.torlaren.domain.item.model.request.ItemSearchCondition;
import com.torlaren.domain.item.model.request.ItemSubmitRequest;
import com.torlaren.domain.item.model.response.ItemApprovalDetailResponse;
import com.torlaren.domain.item.model.response.ItemDetailResponse;
import com.torlaren.domain.item.model.response.ItemDigitalObjectResponse;
import com.torlaren.domain.item.model.response.ItemListResponse;
import com.torlaren.domain.item.model.response.ItemPendingResponse;
import com.torlaren.domain.item.model.response.ItemVersionHistoryResponse;
import com.torlaren.domain.item.repository.ItemRepository;
import com.torlaren.domain.notification.NotificationService;
import com.torlaren.domain.notification.NotificationType;
import com.torlaren.domain.user.model.code.SystemManagerGrade;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.querydsl.jpa.impl.JPAQueryFactory;

import jakarta.persistence.EntityManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 원본아이템 등록/편집/조회/결재/게시. 쓰기는 ItemRepositoryCustomImpl 에 트랜잭션이 없으므로 여기서 연다.
 * BoxService / AuthorityService 가 이 서비스를 쓰므로 그 쪽을 주입하지 않는다.
 */
@Slf4j
@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class ItemService {

    /** 결재 요청 알림을 받는 역할: 전체 결재자, 그리고 제출자 기관의 결재자. */
    static final String ROOT_REVIEWER_ROLE = SystemManagerGrade.ROOT.name();
    /**
     * Used together with the submitter's institution key, so only reviewers of that institution
     * are added alongside the root reviewers.
     */
    static final String INST_REVIEWER_ROLE = "MANAGER";

    private final ItemRepository itemRepository;
    private final UserRepository userRepository;
    private final NotificationService notificationService;
    private final EntityManager entityManager;
    /**
     * Used directly only to find an item's in-review version, outside the repository.
     */
    private final JPAQueryFactory queryFactory;

    private static final QItemVersion itemVersion = QItemVersion.itemVersion;

    // ─── 조회 ────────────────────────────────────────────────────────────────

    public PagingResponse<List<ItemListResponse>> getList(ItemSearchCondition cond, int page, int size,
                                                          String sortField, String sortOrder) {
        return itemRepository.findItemList(cond, page, size, sortField, sortOrder);
    }

    public ItemDetailResponse getDetail(Long itemVersionKey) {
        return itemRepository.findItemDetail(itemVersionKey);
    }

    public List<ItemVersionHistoryResponse> getVersionHistory(Long itemKey) {
        return itemRepository.findVersionHistory(itemKey);
    }

    public List<ItemDigitalObjectResponse> getDigitalObjects(Long itemVersionKey) {
        return itemRepository.findDigitalObjects(itemVersionKey);
    }

    public boolean existsByItemName(String itemName, Long excludeItemKey) {
        return itemRepository.existsByItemName(itemName, excludeItemKey);
    }

    public PagingResponse<List<ItemPendingResponse>> getApprovalList(ItemApprovalSearchCondition cond, int page,
                                                                     int size, String sortField, String sortOrder) {
        return itemRepository.findPendingList(cond, page, size, sortField, sortOrder);
    }

    public ItemApprovalDetailResponse getApprovalDetail(Long itemVersionKey) {
        return itemRepository.findApprovalDetail(itemVersionKey);
    }

    // ─── 등록/편집/삭제 ───────────────────────────────────────────────────────

    @Transactional
    public Long submit(ItemSubmitRequest request, Long adminNo) {
        // The user is loaded first, so a missing user fails with a 404 before anything is written.
        User user = loadUser(adminNo);
        Long itemKey = itemRepository.submit(request, user);
        // Runs after the repository write, so the newly submitted in-review version can be found
        // and named in the message.
        notifyReviewers(itemKey, user);
        return itemKey;
    }

    @Transactional
    public Long submitEdit(ItemEditSubmitRequest request, Long adminNo) {
        User user = loadUser(adminNo);
        // 이미 검토 중인 버전을 고치는 경우 결재자는 이미 알림을 받았다.
        ItemVersion source = request.sourceItemVersionKey() != null
                ? entityManager.find(ItemVersion.class, request.sourceItemVersionKey()) : null;
        // Checked before the edit is saved, so it reflects the state the edit started from. A null
        // or unknown source key counts as not in review, and reviewers are then notified.
        boolean alreadyInReview = source != null && findInReview(source.getItem().getItemKey()) != null;
        Long itemKey = itemRepository.submitEdit(request, user);
        if (!alreadyInReview) {
            notifyReviewers(itemKey, user);
        }
        return itemKey;
    }

    @Transactional
    public void updateVisibility(Long itemKey, String publicVisibility) {
        itemRepository.updateVisibility(itemKey, publicVisibility);
    }

    @Transactional
    public void delete(Long itemKey) {
        itemRepository.deleteItem(itemKey);
    }

    // ─── 결재 ────────────────────────────────────────────────────────────────

    @Transactional
    public void approve(Long itemKey, ItemApproveRequest request, Long adminNo) {
        // Loading the reviewer first makes an unknown reviewer fail before any state changes.
        User reviewer = loadUser(adminNo);
        // Read before approve, while the version is still INREVIEW. After the repository call this
        // lookup would no longer match it.
        ItemVersion target = findInReview(itemKey);
        itemRepository.approve(itemKey, request, reviewer);
        // notifySubmitter does nothing when target is null or has no submitter.
        notifySubmitter(target, NotificationType.APPROVED, "결재가 승인되었습니다.");
        // The status is read after approve. An immediate publish, which the request record
        // describes for an empty or past publishedAt, sends a second PUBLISHED notice. A future
        // date only sends APPROVED.
        if (target != null && target.getApprovalStatus() == ApprovalStatus.PUBLISHED) {
            notifySubmitter(target, NotificationType.PUBLISHED, "게시되었습니다.");
        }
    }

    @Transactional
    public void reject(Long itemKey, ItemRejectRequest request, Long adminNo) {
        User reviewer = loadUser(adminNo);
        // Fetched before reject for the same reason as in approve, so the submitter can still be
        // found after the status changes.
        ItemVersion target = findInReview(itemKey);
        itemRepository.reject(itemKey, request, reviewer);
        notifySubmitter(target, NotificationType.REJECTED, "결재가 반려되었습니다.");
    }

    @Transactional
    public void activate(Long itemVersionKey) {
        itemRepository.activate(itemVersionKey);
    }

    /**
     * 예약 게시: 게시일이 지난 APPROVED 버전을 매 분 게시한다.
     */
    @Scheduled(cron = "0 * * * * *")
    @Transactional
    public List<ItemVersion> publishScheduled() {
        List<ItemVersion> published = itemRepository.publishScheduled();
        // Each published version notifies its own submitter. Versions without a submitter are
        // skipped inside notifySubmitter.
        for (ItemVersion v : published) {
            notifySubmitter(v, NotificationType.PUBLISHED, "예약 게시되었습니다.");
        }
        // The log line appears only on runs that published something, which keeps empty minute
        // runs quiet.
        if (!published.isEmpty()) {
            log.info("예약 게시 처리: {}건", published.size());
        }
        return published;
    }

    // ─── 타 도메인 연동 ───────────────────────────────────────────────────────

    public boolean isAuthInUse(Long authoritiesKey, String authoritiesName) {
        return itemRepository.existsAuthorityRef(authoritiesKey, authoritiesName);
    }

    @Transactional
    public void removeAuthorityRefs(Long authoritiesKey, String authoritiesName) {
        itemRepository.removeAuthorityRefs(authoritiesKey, authoritiesName);
    }

    @Transactional
    public void clearBoxRefs(Long boxKey) {
        itemRepository.clearBoxRef(boxKey);
    }

    // ─── 엑셀 ────────────────────────────────────────────────────────────────

    public List<ItemListResponse> getListForExcel(Map<String, Object> params) {
        // The arguments are positional, so their order must follow the ItemSearchCondition record
        // exactly. Blank values become null, and a non-numeric number becomes null, so that filter
        // is dropped.
        ItemSearchCondition cond = new ItemSearchCondition(
                stringOf(params.get("keyword")), parseLong(params.get("itemId")), stringOf(params.get("accessId")),
                stringOf(params.get("itemName")), stringOf(params.get("register")),
                parseLong(params.get("institutionKey")), stringOf(params.get("regDateFrom")),
                stringOf(params.get("regDateTo")), parseLong(params.get("hierarchyKey")),
                stringOf(params.get("categoryType")), stringOf(params.get("approvalStatus")),
                stringOf(params.get("publicVisibility")), stringOf(params.get("copyrightType")),
                stringOf(params.get("ownershipType")), stringOf(params.get("usageStatus")),
                stringOf(params.get("protectionLevel")), stringOf(params.get("unescoListed")),
                parseLong(params.get("acMethodCodeKey")), parseLong(params.get("materialCodeKey")),
                parseLong(params.get("regionCodeKey")), parseLong(params.get("conditionCodeKey")),
                stringOf(params.get("groupName")), stringOf(params.get("digitalAssets")));
        // The export is a single page of at most 1000 rows. It sorts by createdAt descending
        // unless the map supplies other values.
        return getList(cond, 1, 1000, sortFieldOf(params), sortOrderOf(params)).getListData();
    }

    public List<ItemPendingResponse> getApprovalListForExcel(Map<String, Object> params) {
        // The arguments follow ItemApprovalSearchCondition's component order. Here approvalStatus
        // comes first, unlike the item list condition.
        ItemApprovalSearchCondition cond = new ItemApprovalSearchCondition(
                stringOf(params.get("approvalStatus")), stringOf(params.get("keyword")),
                parseLong(params.get("itemId")), stringOf(params.get("accessId")), stringOf(params.get("itemName")),
                stringOf(params.get("groupName")), parseLong(params.get("groupId")),
                parseLong(params.get("institutionKey")), stringOf(params.get("register")),
                stringOf(params.get("regDateFrom")), stringOf(params.get("regDateTo")),
                parseLong(params.get("hierarchyKey")), stringOf(params.get("publicVisibility")),
                stringOf(params.get("copyrightType")), parseLong(params.get("acMethodCodeKey")),
                parseLong(params.get("regionCodeKey")), parseLong(params.get("materialCodeKey")));
        return getApprovalList(cond, 1, 1000, sortFieldOf(params), sortOrderOf(params)).getListData();
    }

    // ─── 헬퍼 ────────────────────────────────────────────────────────────────

    /** 검토 중 버전 (없으면 null; 승인/반려는 저장소가 없음을 거부한다). */
    private ItemVersion findInReview(Long itemKey) {
        // fetchFirst returns null when nothing matches. Without an orderBy, if several versions
        // were INREVIEW, which one is returned is not fixed.
        return queryFactory.selectFrom(itemVersion)
                .where(itemVersion.item.itemKey.eq(itemKey)
                        .and(itemVersion.approvalStatus.eq(ApprovalStatus.INREVIEW)))
                .fetchFirst();
    }

    /** 검토 중 버전이 생겼음을 결재자(전체 + 제출자 기관)에게 알린다. */
    private void notifyReviewers(Long itemKey, User submitter) {
        ItemVersion v = findInReview(itemKey);
        // No in-review version means there is nothing to announce, so no notifications are sent.
        if (v == null) return;
        // Keying by userKey sends one notice to a user who is both a root reviewer and an
        // institution reviewer. Insertion order puts root reviewers first.
        Map<Long, User> reviewers = new LinkedHashMap<>();
        userRepository.findByRoleRoleName(ROOT_REVIEWER_ROLE).forEach(u -> reviewers.put(u.getUserKey(), u));
        // Users without an institution only reach the root reviewers.
        if (submitter.getInstitution() != null) {
            userRepository.findByRoleRoleNameAndInstitutionInstKey(INST_REVIEWER_ROLE,
                    submitter.getInstitution().getInstKey()).forEach(u -> reviewers.put(u.getUserKey(), u));
        }
        String message = "[" + v.getItemName() + "] 결재 요청이 등록되었습니다.";
        String link = "/resource/approval/detail?itemVersionKey=" + v.getItemVersionKey();
        // Every reviewer gets the same message and a link to the approval detail of that version.
        for (Long userKey : reviewers.keySet()) {
            notificationService.create(userKey, NotificationType.INREVIEW, message, link);
        }
    }

    private void notifySubmitter(ItemVersion v, NotificationType type, String text) {
        // A null version, which happens when approve or reject found nothing in review, or a
        // missing submitter, skips the notice.
        if (v == null || v.getSubmitter() == null) return;
        notificationService.create(v.getSubmitter().getUserKey(), type,
                "[" + v.getItemName() + "] " + text,
                "/resource/items/detail?itemVersionKey=" + v.getItemVersionKey());
    }

    private User loadUser(Long adminNo) {
        // A null adminNo skips the lookup and falls through to the same 404 as an unknown key.
        User user = adminNo != null ? entityManager.find(User.class, adminNo) : null;
        if (user == null) throw new Custom404Exception("사용자를 찾을 수 없습니다.");
        return user;
    }

    private String sortFieldOf(Map<String, Object> params) {
        String s = stringOf(params.get("sortField"));
        // The default matches a sortField that the repository list queries map to creation time.
        return s != null ? s : "createdAt";
    }

    private String sortOrderOf(Map<String, Object> params) {
        String s = stringOf(params.get("sortOrder"));
        return s != null ? s : "DESC";
    }

    private String stringOf(Object value) {
        if (value == null) return null;
        // Any value is accepted through toString(). Only the empty string becomes null, and
        // whitespace-only text is kept.
        String s = value.toString();
        return s.isEmpty() ? null : s;
    }

    private Long parseLong(Object value) {
        String s = stringOf(value);
        if (s == null) return null;
        try {
            // The value is trimmed before parsing, so " 42 " gives 42 and "abc" gives null instead
            // of an exception.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
