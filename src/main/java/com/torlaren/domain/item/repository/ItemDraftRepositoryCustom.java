/*
 * Declares the draft-box query and save operations that ItemDraftRepository exposes beside the
 * standard JPA methods. Each method returns ItemDraftResponse rows rather than entities. In the
 * implementation, a key that matches no draft raises Custom404Exception.
 */
package com.torlaren.domain.item.repository;

import com.torlaren.domain.admin.entity.User;
import com.torlaren.domain.item.model.request.ItemDraftSaveRequest;
import com.torlaren.domain.item.model.request.ItemDraftSearchCondition;
import com.torlaren.domain.item.model.response.ItemDraftResponse;
import com.torlaren.global.model.PagingResponse;

import java.util.List;

public interface ItemDraftRepositoryCustom {

    ItemDraftResponse findDraft(Long draftKey);

    PagingResponse<List<ItemDraftResponse>> findDraftList(int page, int size, ItemDraftSearchCondition condition,
                                                          String sortField, String sortOrder);

    ItemDraftResponse createDraft(ItemDraftSaveRequest request, User user);

    ItemDraftResponse updateDraft(Long draftKey, ItemDraftSaveRequest request);
}
