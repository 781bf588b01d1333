/*
 * Exercises the resource hierarchy HTTP endpoints end to end, working only through the request
 * helpers inherited from ApiTestSupport and one direct JdbcTemplate query. Each test builds its
 * own collection > series > record chain with uniq names, so name filters match only its own rows.
 * It then checks listing filters, detail fields, edits, parent rules, extent counters and the
 * refusals when a node is still used. Both tests share no state; the helpers create and detail
 * wrap the regist and detail endpoints.
 */
package com.torlaren.hierarchy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

class HierarchyApiTest extends ApiTestSupport {

    /**
     * Base path that every hierarchy URL in this class is appended to.
     */
    static final String H = "/api/resource/hierarchy/";

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Registers one node and returns its new hierarchyKey. The body goes into a HashMap because
     * Map.of rejects null values, and parent is null for a top-level collection.
     */
    long create(String level, String name, Long parent) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("level", level, "hierarchyName", name));
        body.put("parentHierarchyKey", parent);
        return postData(H + "regist", body).path("hierarchyKey").asLong();
    }

    JsonNode detail(long key) throws Exception {
        return getData(H + "detail/" + key);
    }

    @Test
    void collectionSeriesRecordCanBeListedEditedAndRemovedOnlyWhenUnused() throws Exception {
        String name = uniq("Coll");
        // The series and record names extend the collection name, so a hierarchyName filter on
        // name can reach all three levels and the level parameter picks one.
        long col = create("COLLECTION", name, null);
        long ser = create("SERIES", name + "-s", col);
        long rec = create("RECORD", name + "-r", ser);

        JsonNode list = getData(H + "list?level=SERIES&isActive=Y&hierarchyName=" + name);
        assertThat(list.path("pagination").path("totalCnt").asInt()).isEqualTo(1);
        assertThat(list.path("listData").get(0).path("hierarchyId").asText()).startsWith("SS-");
        // lowExtent is 1 here because exactly one record sits under this series at this point.
        assertThat(list.path("listData").get(0).path("lowExtent").asInt()).isEqualTo(1);
        // Keyword search accepts the display id, which is "HI-" plus the key zero-padded to ten
        // digits; key 42 gives HI-0000000042.
        assertThat(getData(H + "list?keyword=" + String.format("HI-%010d", col)).path("listData").get(0).path("hierarchyKey").asLong())
                .isEqualTo(col);
        assertThat(getData(H + "list?level=RECORD&hierarchyName=" + name).path("listData").size()).isEqualTo(1);
        // The ARRANGEMENT category key is read straight from the database, so the new article code
        // lands in the category that type-options draws from.
        long category = jdbc.queryForObject("SELECT category_code_key FROM category_code WHERE code = 'ARRANGEMENT'", Long.class);
        long arrangement = postData("/api/code/article/regist", Map.of("categoryCodeKey", category, "articleCodeName", uniq("Fonds")))
                .path("articleCodeKey").asLong();
        assertThat(getData(H + "type-options")).extracting(o -> o.path("key").asLong()).contains(arrangement);

        JsonNode r = detail(rec);
        // ancestorKeys runs from the root down and ends with the node itself, so a record's list
        // is collection, series, record.
        assertThat(r.path("ancestorKeys").toString()).isEqualTo("[" + col + "," + ser + "," + rec + "]");
        assertThat(r.path("parentHierarchyName").asText()).isEqualTo(name + "-s");

        long creator = postData("/api/reference/authority/regist", Map.of("authoritiesName", uniq("Creator"))).path("authoritiesKey").asLong();
        // Map.of is enough here because no value is null; creatorAuthorityKeys takes a list of
        // authority keys.
        postData(H + "modify/" + col, Map.of("hierarchyName", name + "-x", "language", "ENGLISH", "isActive", "N",
                "creatorAuthorityKeys", List.of(creator), "articleCodeKey", arrangement));
        assertThat(getData(H + "list?articleCodeKey=" + arrangement + "&language=ENGLISH&isActive=N").path("listData").get(0)
                .path("hierarchyKey").asLong()).isEqualTo(col);
        JsonNode c = detail(col);
        assertThat(c.path("hierarchyName").asText()).isEqualTo(name + "-x");
        assertThat(c.path("isActive").asText()).isEqualTo("N");
        assertThat(c.path("creatorAuthorityKeys").get(0).asLong()).isEqualTo(creator);
        // modify-name changes only the name, and the series keeps its other fields.
        postData(H + "modify-name/" + ser, Map.of("hierarchyName", name + "-renamed"));
        assertThat(detail(ser).path("hierarchyName").asText()).isEqualTo(name + "-renamed");

        // children block the series, an item blocks the record
        assertThat(call(postJson(H + "remove/" + ser, null), 409).path("errorCode").asText()).isEqualTo("HIERARCHY_IN_USE");
        // Registering an item under the record raises itemExtent on the collection two levels up,
        // so item counts roll up the whole chain.
        postData("/api/items/regist", Map.of("hierarchyKey", rec, "itemName", uniq("Item"), "categoryType", "movable"));
        assertThat(detail(col).path("itemExtent").asInt()).isEqualTo(1);
        assertThat(call(postJson(H + "remove/" + rec, null), 409).path("errorCode").asText()).isEqualTo("HIERARCHY_IN_USE");

        // A second, childless record raises the series' recordExtent to 2. Removing it is allowed
        // and brings the count back to 1, while the used record above stays in place.
        long unused = create("RECORD", name + "-r2", ser);
        assertThat(detail(ser).path("recordExtent").asInt()).isEqualTo(2);
        postData(H + "remove/" + unused, null);
        call(get(H + "detail/" + unused), 404);
        assertThat(detail(ser).path("recordExtent").asInt()).isEqualTo(1);
    }

    @Test
    void parentRulesAreEnforcedAndAMoveRecountsBothParents() throws Exception {
        long col = create("COLLECTION", uniq("Coll"), null);
        long ser1 = create("SERIES", uniq("Ser"), col);
        long ser2 = create("SERIES", uniq("Ser"), col);
        long rec = create("RECORD", uniq("Rec"), ser1);

        // Each regist breaks one parent rule and gets 409: a record directly under a collection, a
        // collection given a parent, and a series with no parent. An unknown level is rejected
        // earlier as a bad request, 400.
        Map<String, Object> recordUnderCollection = Map.of("level", "RECORD", "hierarchyName", "x", "parentHierarchyKey", col);
        call(postJson(H + "regist", recordUnderCollection), 409);
        call(postJson(H + "regist", Map.of("level", "COLLECTION", "hierarchyName", "x", "parentHierarchyKey", col)), 409);
        call(postJson(H + "regist", Map.of("level", "SERIES", "hierarchyName", "x")), 409);
        call(postJson(H + "regist", Map.of("level", "BRANCH", "hierarchyName", "x")), 400);
        // The same rule holds on modify: moving a record under a collection is refused before
        // anything changes.
        call(postJson(H + "modify/" + rec, Map.of("parentHierarchyKey", col)), 409);

        // A legal move recounts both old and new parents: ser1 drops to 0 records and ser2 rises
        // to 1, while the collection still has 2 series.
        postData(H + "modify/" + rec, Map.of("parentHierarchyKey", ser2));
        assertThat(detail(ser1).path("recordExtent").asInt()).isZero();
        assertThat(detail(ser2).path("recordExtent").asInt()).isEqualTo(1);
        assertThat(detail(col).path("seriesExtent").asInt()).isEqualTo(2);

        // Key 999999999 is taken to be absent, so detail and remove both answer 404.
        call(get(H + "detail/999999999"), 404);
        call(postJson(H + "remove/999999999", null), 404);
    }
}
