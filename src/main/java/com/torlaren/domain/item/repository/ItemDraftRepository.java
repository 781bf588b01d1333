/*
 * Gives ItemDraft CRUD through Spring Data JPA plus the draft-box methods of
 * ItemDraftRepositoryCustom.
 */
package com.torlaren.domain.item.repository;

import com.torlaren.domain.item.entity.ItemDraft;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ItemDraftRepository extends JpaRepository<ItemDraft, Long>, ItemDraftRepositoryCustom {
}
