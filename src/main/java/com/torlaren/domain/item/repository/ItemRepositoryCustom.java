/*
 * Declares the item queries, registration, approval flow, publishing and cross-domain reference
 * upkeep that ItemRepository adds beyond CRUD. ItemService calls these methods and opens the write
 * transactions around them. List and detail reads return response records. The approval methods
 * work on an item's in-review version, which ItemService looks up by itemKey.
 */
package com.torlaren.domain.item.repository;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.item.entity.ItemVersion;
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
import com.torlaren.global.model.PagingResponse;

import java.util.List;
import java.util.Map;

/**
 * 아이템 조회/등록/결재 커스텀 레포지토리 (구현: ItemRepositoryCustomImpl).
 */
public interface ItemRepositoryCustom {

    /**
     * Backs the item list screen. ItemService also calls it with page 1 and size 1000 for the
     * Excel export.
     */
    PagingResponse<List<ItemListResponse>> findItemList(ItemSearchCondition condition, int page, int pageSize,
                                                        String sortField, String sortOrder);

    ItemDetailResponse findItemDetail(Long itemVersionKey);

    PagingResponse<List<ItemPendingResponse>> findPendingList(ItemApprovalSearchCondition condition, int page,
                                                              int pageSize, String sortField, String sortOrder);

    ItemApprovalDetailResponse findApprovalDetail(Long itemVersionKey);

    /**
     * Returns an item key. ItemService passes that key to its in-review lookup to decide whether
     * reviewers get notified.
     */
    Long submitEdit(ItemEditSubmitRequest request, User user);

    /**
     * ItemService reads the item's in-review version before calling this and checks its status
     * afterwards. The status it looks for after the call is PUBLISHED.
     */
    void approve(Long itemKey, ItemApproveRequest request, User reviewer);

    void reject(Long itemKey, ItemRejectRequest request, User reviewer);

    void activate(Long itemVersionKey);

    /**
     * The returned versions are what ItemService notifies submitters about as scheduled
     * publications.
     */
    List<ItemVersion> publishScheduled();

    List<ItemVersionHistoryResponse> findVersionHistory(Long itemKey);

    /**
     * Returns the new item's key. ItemService uses it to find the in-review version and notify
     * reviewers.
     */
    Long submit(ItemSubmitRequest request, User user);

    List<ItemDigitalObjectResponse> findDigitalObjects(Long itemVersionKey);

    long countByHierarchyKey(Long hierarchyKey);

    /**
     * Returns counts keyed by hierarchy key, for looking up several hierarchies in one call.
     */
    Map<Long, Long> countMapByHierarchyKeys(List<Long> hierarchyKeys);

    long countByBoxKey(Long boxKey);

    Map<Long, Long> countMapByBoxKeys(List<Long> boxKeys);

    List<ItemVersion> findPreferredItemVersionsByBoxKey(Long boxKey);

    void updateVisibility(Long itemKey, String publicVisibility);

    void deleteItem(Long itemKey);

    /**
     * ItemService calls this through removeAuthorityRefs, and calls existsAuthorityRef through
     * isAuthInUse. The authority is identified by its key together with its name.
     */
    void removeAuthorityRefs(Long authoritiesKey, String authoritiesName);

    void clearBoxRef(Long boxKey);

    boolean existsAuthorityRef(Long authoritiesKey, String authoritiesName);

    /**
     * excludeItemKey is passed through from ItemService.existsByItemName unchanged.
     */
    boolean existsByItemName(String itemName, Long excludeItemKey);
}
