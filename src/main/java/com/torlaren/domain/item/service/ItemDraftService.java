/*
 * Manages item drafts. Reads delegate to the repository inside the class-level read-only
 * transaction, while write methods override it with read-write transactions. Create checks write
 * permission on the draft box menu and attaches the admin user. Update and delete first load the
 * draft, throwing 404 if it is missing, and check scope against that draft. Excel export turns a
 * loose parameter map into a search condition and reuses the paged list query.
 */
package com.torlaren.domain.item.service;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.item.entity.ItemDraft;
import com.torlaren.domain.item.model.request.ItemDraftSaveRequest;
import com.torlaren.domain.item.model.request.ItemDraftSearchCondition;
import com.torlaren.domain.item.model.response.ItemDraftResponse;
import com.torlaren.domain.item.repository.ItemDraftRepository;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.error.exception.Custom404Exception;
import com.torlaren.global.model.PagingResponse;
import com.torlaren.global.utils.ScopePolicyEngine;

import jakarta.persistence.EntityManager;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class ItemDraftService {

    private final ItemDraftRepository itemDraftRepository;
    private final EntityManager entityManager;
    private final ScopePolicyEngine scopePolicyEngine;

    /**
     * Returns whatever the repository produces; no not-found handling is done here.
     */
    public ItemDraftResponse getDraft(Long draftKey) {
        return itemDraftRepository.findDraft(draftKey);
    }

    public PagingResponse<List<ItemDraftResponse>> getDraftList(
            int page, int size, ItemDraftSearchCondition condition, String sortField, String sortOrder
    ) {
        return itemDraftRepository.findDraftList(page, size, condition, sortField, sortOrder);
    }

    @Transactional
    public ItemDraftResponse create(ItemDraftSaveRequest request, Long adminNo) {
        // The permission check runs before the user lookup, so a caller without permission gets
        // that failure even when adminNo is unknown.
        scopePolicyEngine.checkPermission(MenuCode.DRAFT_BOX.getCode(), ActionType.WRITE);
        return itemDraftRepository.createDraft(request, loadUser(adminNo));
    }

    @Transactional
    public ItemDraftResponse update(Long draftKey, ItemDraftSaveRequest request) {
        // The draft is loaded first because the scope check needs the entity itself; an unknown
        // key fails with Custom404Exception before any scope check.
        ItemDraft d = loadDraft(draftKey);
        scopePolicyEngine.checkScope(d, ActionType.WRITE, MenuCode.DRAFT_BOX.getCode());
        return itemDraftRepository.updateDraft(draftKey, request);
    }

    @Transactional
    public void delete(Long draftKey) {
        ItemDraft d = loadDraft(draftKey);
        scopePolicyEngine.checkScope(d, ActionType.DELETE, MenuCode.DRAFT_BOX.getCode());
        itemDraftRepository.delete(d);
    }

    /**
     * Export always reads page 1 with size 1000, so at most 1000 rows are returned in the chosen
     * order, which defaults to createdAt DESC.
     */
    public List<ItemDraftResponse> getListForExcel(Map<String, Object> params) {
        ItemDraftSearchCondition cond = new ItemDraftSearchCondition(
                stringOf(params.get("keyword"), null),
                stringOf(params.get("categoryType"), null),
                stringOf(params.get("draftStep"), null)
        );
        String sortField = stringOf(params.get("sortField"), "createdAt");
        String sortOrder = stringOf(params.get("sortOrder"), "DESC");
        return getDraftList(1, 1000, cond, sortField, sortOrder).getListData();
    }

    /**
     * Null or an empty string yields the default; whitespace-only text is kept. For example,
     * keyword "" becomes null in the condition.
     */
    private String stringOf(Object val, String defaultValue) {
        if (val == null) return defaultValue;
        String s = val.toString();
        return s.isEmpty() ? defaultValue : s;
    }

    private ItemDraft loadDraft(Long draftKey) {
        return itemDraftRepository.findById(draftKey)
                .orElseThrow(() -> new Custom404Exception("드래프트를 찾을 수 없습니다."));
    }

    private User loadUser(Long adminNo) {
        User user = entityManager.find(User.class, adminNo);
        if (user == null) throw new Custom404Exception("사용자를 찾을 수 없습니다.");
        return user;
    }
}
