/*
 * One search hit: table label, formatted key, name, detail, link.
 */
package com.torlaren.domain.search.dto;

public record GlobalSearchResult(
        String type,
        String accessId,
        String name,
        String meta,
        String href
) {}
