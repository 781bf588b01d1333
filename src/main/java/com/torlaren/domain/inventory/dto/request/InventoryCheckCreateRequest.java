/*
 * Request body for creating an inventory check, naming the user and the storage.
 */
package com.torlaren.domain.inventory.dto.request;

public record InventoryCheckCreateRequest(Long userKey, Long storageKey) {}
