/*
 * Drives the inventory check endpoints for one storage location through the ApiTestSupport request
 * helpers. The test builds a storage with two boxes and three items, then registers a check. It
 * verifies the list row, the per-box detail, item status marking with its history, the result
 * filters, removal and the manager key in the detail. The helpers box, item, items, status and
 * count wrap single endpoints, and each later step depends on the state earlier steps leave
 * behind.
 */
package com.torlaren.inventory;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

/** Issue 6, job 3: inventory checks. */
class InventoryCheckApiTest extends ApiTestSupport {

    /**
     * Base path for the inventory check endpoints.
     */
    static final String I = "/api/acquisition/inventory/";

    /**
     * Creates a box in the given storage and returns its boxKey.
     */
    long box(long storage) throws Exception {
        return postData("/api/acquisition/box/regist", Map.of("boxName", uniq("Box"), "storageKey", storage)).path("boxKey").asLong();
    }

    /**
     * Creates a public movable item placed in the given box and returns its itemKey.
     */
    long item(long box) throws Exception {
        return postData("/api/items/regist", Map.of("itemName", uniq("Item"), "categoryType", "MOVABLE",
                "publicVisibility", "PUBLIC", "boxKey", box)).path("itemKey").asLong();
    }

    /**
     * Lists the items of one box as seen by one check, each with its check row key and status.
     */
    JsonNode items(long check, long box) throws Exception {
        return getData(I + "items?checkKey=" + check + "&boxKey=" + box);
    }

    void status(long check, long item, String status) throws Exception {
        postData(I + "item-status", Map.of("checkKey", check, "itemKey", item, "status", status));
    }

    /**
     * Returns only the pagination total of a filtered check list, so filters can be compared by
     * row count.
     */
    int count(String query) throws Exception {
        return getData(I + "list?" + query).path("pagination").path("totalCnt").asInt();
    }

    @Test
    void checkIsCreatedListedShownMarkedAndRemoved() throws Exception {
        String name = uniq("Vault");
        long storage = postData("/api/acquisition/storage/regist", Map.of("storageName", name, "location", "B1")).path("storageKey").asLong();
        // Box b1 gets two items and b2 gets one, which the per-box itemCount check below relies
        // on.
        long b1 = box(storage), b2 = box(storage);
        long i1 = item(b1), i2 = item(b1);
        item(b2);

        // The check is registered for user key 1, whose name shows as Administrator in the list.
        // checkId is "IC-" plus the key zero-padded to ten digits.
        long check = postData(I + "regist", Map.of("userKey", 1, "storageKey", storage)).path("checkKey").asLong();
        JsonNode row = getData(I + "list?storageName=" + name).path("listData").get(0);
        assertThat(row.path("checkId").asText()).isEqualTo(String.format("IC-%010d", check));
        assertThat(row.path("managerName").asText()).isEqualTo("Administrator");
        // With no item marked yet, the result label reads Normal.
        assertThat(row.path("resultLabel").asText()).isEqualTo("Normal");
        JsonNode d = getData(I + "detail/" + check);
        assertThat(d.path("boxes").size()).isEqualTo(2);
        for (JsonNode b : d.path("boxes")) {
            // The detail's boxes arrive in no fixed order, so the expected count is chosen by
            // boxKey: 2 for b1 and 1 for b2.
            assertThat(b.path("itemCount").asInt()).isEqualTo(b.path("boxKey").asLong() == b1 ? 2 : 1);
        }

        // Items come back in key order, and items already in the box when the check was made each
        // have a check row starting at NORMAL.
        JsonNode its = items(check, b1);
        assertThat(its.size()).isEqualTo(2);
        assertThat(its.get(0).path("itemKey").asLong()).isEqualTo(i1);
        assertThat(its.get(0).path("checkItemKey").isNull()).isFalse();
        assertThat(its.get(0).path("status").asText()).isEqualTo("NORMAL");

        // Marking i2 MISSING twice leaves a single history entry, so setting the same status again
        // records nothing.
        status(check, i2, "MISSING");
        status(check, i2, "MISSING");
        assertThat(items(check, b1).get(1).path("status").asText()).isEqualTo("MISSING");
        JsonNode h = getData(I + "item-history?checkKey=" + check + "&itemKey=" + i2);
        assertThat(h.size()).isEqualTo(1);
        assertThat(h.get(0).path("prevStatus").asText()).isEqualTo("NORMAL");
        assertThat(h.get(0).path("modifiedBy").asText()).isEqualTo("Administrator");
        // The label counts missing items, giving "Missing (1)". The result and manager filters
        // then narrow the list to this check, and a NORMAL result filter finds none.
        assertThat(getData(I + "detail/" + check).path("resultLabel").asText()).isEqualTo("Missing (1)");
        assertThat(count("storageName=" + name + "&result=MISSING&manager=administ")).isEqualTo(1);
        assertThat(count("storageName=" + name + "&result=NORMAL")).isZero();
        // A regDateFrom far in the past keeps the keyword match as the only constraint.
        assertThat(count("keyword=" + name + "&regDateFrom=2000-01-01")).isEqualTo(1);

        // an item put in the box after the check has no check row until it is marked
        long late = item(b1);
        // The late item is the third in key order and has no check row, so checkItemKey is null
        // until it is marked.
        assertThat(items(check, b1).get(2).path("checkItemKey").isNull()).isTrue();
        status(check, late, "MISSING");
        // Its first mark creates the row, so the history entry has no previous status.
        assertThat(getData(I + "item-history?checkKey=" + check + "&itemKey=" + late).get(0).path("prevStatus").isNull()).isTrue();
        status(check, i2, "NORMAL");
        // With i2 back to NORMAL and the late item still MISSING, result is 1.
        assertThat(getData(I + "detail/" + check).path("result").asInt()).isEqualTo(1);

        // Removing the check also removes its item history, and registering against a missing
        // storage answers 404.
        postData(I + "remove/" + check, null);
        call(get(I + "detail/" + check), 404);
        assertThat(getData(I + "item-history?checkKey=" + check + "&itemKey=" + i2).size()).isZero();
        call(postJson(I + "regist", Map.of("userKey", 1, "storageKey", 999999999)), 404);

        // the detail gives the manager's key, as the list does, not the key of who registered it
        long keeper = createUser(uniq("keeper"), "keep-pass", 2);
        // The second check is registered with the new user as manager, so the detail's userKey
        // must equal keeper rather than user 1.
        long other = postData(I + "regist", Map.of("userKey", keeper, "storageKey", storage)).path("checkKey").asLong();
        assertThat(getData(I + "detail/" + other).path("userKey").asLong()).isEqualTo(keeper);
    }
}
