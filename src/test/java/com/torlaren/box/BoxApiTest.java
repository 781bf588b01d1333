/*
 * Drives the box endpoints over HTTP: storage setup, box registration, listing, detail, moving a
 * box between storages, and removal with and without cascade. It also covers how item edits change
 * which box an item belongs to. Each test makes its own storages and boxes. After every step that
 * should change a storage, it reads that storage's boxCount, so the count is shown to follow
 * registration, moves and removals.
 */
package com.torlaren.box;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

/** Issue 6, job 2: boxes. */
class BoxApiTest extends ApiTestSupport {

    /**
     * Base path of the box endpoints; detail, modify and remove also append the box key.
     */
    static final String B = "/api/acquisition/box/";

    /**
     * Registers a storage under a uniq name and returns its key, so each test starts from storages
     * holding none of its boxes yet.
     */
    long storage() throws Exception {
        return postData("/api/acquisition/storage/regist", Map.of("storageName", uniq("Vault"))).path("storageKey").asLong();
    }

    /**
     * Reads the boxCount reported by the storage detail, which the tests compare after each
     * registration, move and removal.
     */
    int boxCount(long storage) throws Exception {
        return getData("/api/acquisition/storage/detail/" + storage).path("boxCount").asInt();
    }

    @Test
    void boxIsCreatedListedShownMovedAndRemoved() throws Exception {
        long s1 = storage(), s2 = storage();
        String name = uniq("Box");
        long box = postData(B + "regist", Map.of("boxName", name, "storageKey", s1, "location", "rack 1")).path("boxKey").asLong();
        assertThat(boxCount(s1)).isEqualTo(1);

        long item = postData("/api/items/regist", Map.of("itemName", uniq("Item"), "categoryType", "MOVABLE",
                "publicVisibility", "PUBLIC", "boxKey", box)).path("itemKey").asLong();
        // Filtering by this box's own name and IN_USE makes row 0 this box; boxId is the key
        // padded to ten digits, so key 42 gives BO-0000000042.
        JsonNode row = getData(B + "list?boxName=" + name + "&status=IN_USE").path("listData").get(0);
        assertThat(row.path("boxId").asText()).isEqualTo(String.format("BO-%010d", box));
        assertThat(row.path("itemCount").asInt()).isEqualTo(1);
        JsonNode d = getData(B + "detail/" + box);
        assertThat(d.path("storageKey").asLong()).isEqualTo(s1);
        assertThat(d.path("items").get(0).path("itemKey").asLong()).isEqualTo(item);
        // a manager who reads only their own boxes cannot open the admin's
        assertThat(send(get(B + "detail/" + box), managerWith("AC_BOX", "READ", "SELF")).getStatus()).isEqualTo(403);

        // Moving the box to s2 must drop s1's count to zero and raise s2's to one.
        postData(B + "modify/" + box, Map.of("boxName", name, "storageKey", s2, "status", "INACTIVE"));
        assertThat(boxCount(s1)).isZero();
        assertThat(boxCount(s2)).isEqualTo(1);
        assertThat(getData(B + "detail/" + box).path("status").asText()).isEqualTo("INACTIVE");

        // a box holding items is refused; cascade clears the items' box
        assertThat(call(postJson(B + "remove/" + box, null), 409).path("errorCode").asText()).isEqualTo("BOX_IN_USE");
        // With cascade the box goes even though it holds the item, and the item's version
        // afterwards has a null boxKey.
        postData(B + "remove/" + box + "?cascade=true", null);
        call(get(B + "detail/" + box), 404);
        assertThat(boxCount(s2)).isZero();
        // The first version of the item is looked up so its detail can be opened by version key.
        long version = getData("/api/items/detail/" + item + "/versions").get(0).path("itemVersionKey").asLong();
        assertThat(getData("/api/items/detail/" + version).path("boxKey").isNull()).isTrue();

        // A box with no items is removed without cascade.
        long empty = postData(B + "regist", Map.of("boxName", uniq("Box"), "storageKey", s1)).path("boxKey").asLong();
        postData(B + "remove/" + empty, null);
        assertThat(boxCount(s1)).isZero();
        // Registering against a storage key that does not exist is answered with 404.
        call(postJson(B + "regist", Map.of("boxName", "x", "storageKey", 999999999)), 404);
    }

    @Test
    void boxThatAnItemLeftThroughAnEditIsDeleted() throws Exception {
        long s = storage();
        long box = postData(B + "regist", Map.of("boxName", uniq("Box"), "storageKey", s)).path("boxKey").asLong();
        long item = postData("/api/items/regist", Map.of("itemName", uniq("Item"), "categoryType", "MOVABLE",
                "publicVisibility", "PUBLIC", "boxKey", box)).path("itemKey").asLong();
        // Approving first lets the modify call start from version v1.
        postData("/api/items/" + item + "/approve", Map.of());
        long v1 = getData("/api/items/detail/" + item + "/versions").get(0).path("itemVersionKey").asLong();
        // The edit sends no boxKey, so the new version leaves the box and the box's itemCount
        // drops to zero.
        postData("/api/items/modify/" + item, Map.of("itemName", uniq("Item"), "categoryType", "MOVABLE",
                "publicVisibility", "PUBLIC", "sourceItemVersionKey", v1));
        assertThat(getData(B + "detail/" + box).path("itemCount").asInt()).isZero();

        // With no item counted, removal works without cascade, and the older version v1 also ends
        // with a null boxKey.
        postData(B + "remove/" + box, null);
        call(get(B + "detail/" + box), 404);
        assertThat(getData("/api/items/detail/" + v1).path("boxKey").isNull()).isTrue();
    }
}
