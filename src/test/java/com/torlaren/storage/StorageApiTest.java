/*
 * Integration test that takes storages through create, list, detail, modify and remove. It uses
 * one storage that holds a box with an item and a second, inactive one. It finishes by checking
 * that removing a storage that is in use is refused unless cascaded.
 */
package com.torlaren.storage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

/** Issue 6, job 1: storage. */
class StorageApiTest extends ApiTestSupport {

    static final String S = "/api/acquisition/storage/";

    JsonNode list(String query) throws Exception {
        return getData(S + "list?" + query);
    }

    @Test
    void storageIsCreatedListedShownModifiedAndRemoved() throws Exception {
        String name = uniq("Vault");
        // s1 sends no isActive, yet it is the only match for isActive=Y below, so it is stored as
        // active.
        long s1 = postData(S + "regist", Map.of("storageName", name + "-a", "location", "B1", "capacity", 5)).path("storageKey").asLong();
        long s2 = postData(S + "regist", Map.of("storageName", name + "-b", "isActive", "N")).path("storageKey").asLong();

        assertThat(list("storageName=" + name + "&isActive=Y").path("pagination").path("totalCnt").asInt()).isEqualTo(1);
        // The keyword search accepts a storage's ST- access ID.
        assertThat(list("keyword=" + String.format("ST-%010d", s2)).path("listData").get(0).path("storageKey").asLong()).isEqualTo(s2);
        // The names differ only in the -a and -b suffix, so ascending order puts s1 first and
        // descending order puts s2 first.
        assertThat(list("storageName=" + name + "&sortField=storageName&sortOrder=ASC").path("listData").get(0).path("storageKey").asLong()).isEqualTo(s1);
        assertThat(list("storageName=" + name + "&sortField=storageName&sortOrder=DESC").path("listData").get(0).path("storageKey").asLong()).isEqualTo(s2);

        // One box in s1 holding one item gives boxCount 1 and itemCount 1 in the detail.
        long box = postData("/api/acquisition/box/regist", Map.of("boxName", uniq("Box"), "storageKey", s1)).path("boxKey").asLong();
        postData("/api/items/regist", Map.of("itemName", uniq("Item"), "categoryType", "MOVABLE", "publicVisibility", "PUBLIC", "boxKey", box));
        JsonNode d = getData(S + "detail/" + s1);
        assertThat(d.path("boxCount").asInt()).isEqualTo(1);
        assertThat(d.path("boxes").get(0).path("boxKey").asLong()).isEqualTo(box);
        assertThat(d.path("boxes").get(0).path("itemCount").asInt()).isEqualTo(1);

        // The modify renames s2, sets its location and reactivates it.
        postData(S + "modify/" + s2, Map.of("storageName", name + "-c", "location", "B2", "isActive", "Y"));
        d = getData(S + "detail/" + s2);
        assertThat(d.path("storageName").asText()).isEqualTo(name + "-c");
        assertThat(d.path("isActive").asText()).isEqualTo("Y");

        // s2 has no boxes or checks, so a plain remove succeeds.
        postData(S + "remove/" + s2, null);
        call(get(S + "detail/" + s2), 404);

        // a storage with boxes or checks is refused; cascade deletes its checks and detaches its boxes
        long check = postData("/api/acquisition/inventory/regist", Map.of("userKey", 1, "storageKey", s1)).path("checkKey").asLong();
        assertThat(call(postJson(S + "remove/" + s1, null), 409).path("errorCode").asText()).isEqualTo("STORAGE_IN_USE");
        postData(S + "remove/" + s1 + "?cascade=true", null);
        call(get(S + "detail/" + s1), 404);
        call(get("/api/acquisition/inventory/detail/" + check), 404);
        assertThat(getData("/api/acquisition/box/detail/" + box).path("storageKey").isNull()).isTrue();
    }
}
