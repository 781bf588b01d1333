package com.torlaren.search;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

class GlobalSearchApiTest extends ApiTestSupport {

    JsonNode search(String q) throws Exception {
        return getData("/api/search/global?q=" + q);
    }

    @Test
    void findsEachKindByANameWordAndByAccessId() throws Exception {
        String word = uniq("Imzq");
        long hierarchy = postData("/api/resource/hierarchy/regist", Map.of("level", "COLLECTION", "hierarchyName", "Coll " + word))
                .path("hierarchyKey").asLong();
        long item = postData("/api/items/regist", Map.of("hierarchyKey", hierarchy, "itemName", "Item " + word, "categoryType", "movable"))
                .path("itemKey").asLong();
        postData("/api/reference/authority/regist", Map.of("authoritiesName", "Auth " + word));
        long copyright = postData("/api/reference/copyright/regist", Map.of("copyrightName", "Cp " + word)).path("copyrightKey").asLong();

        // One hit of each kind comes back, in this fixed order of kinds.
        assertThat(search(word)).extracting(r -> r.path("type").asText()).containsExactly("Item", "Hierarchy", "Authority", "Copyright");
        assertThat(search(word).get(3).path("href").asText()).isEqualTo("/reference/copyright/detail/" + copyright);

        // An item's access ID, IM- plus the ten-digit key, finds exactly that item.
        JsonNode byId = search(String.format("IM-%010d", item));
        assertThat(byId).hasSize(1);
        assertThat(byId.get(0).path("name").asText()).isEqualTo("Item " + word);
        // A lowercase prefix still matches, and a hierarchy's meta field holds its level.
        assertThat(search(String.format("hi-%010d", hierarchy)).get(0).path("meta").asText()).isEqualTo("COLLECTION");
        assertThat(search(String.format("CP-%010d", copyright)).get(0).path("name").asText()).isEqualTo("Cp " + word);
        // A single-letter query returns no results.
        assertThat(search("a")).isEmpty();
    }
}
