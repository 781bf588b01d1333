/*
 * Covers the item endpoints from file upload to deletion, plus list sorting, drafts and 404
 * answers. Tests call the HTTP API through ApiTestSupport and check stored state directly with
 * JdbcTemplate: the digital_object, item_version, hierarchy and read model tables. Helpers build a
 * hierarchy chain, upload a PNG part, register article codes and shape item request bodies. Every
 * test uses uniq names and its own chain, so no test relies on another's rows.
 */
package com.torlaren.item;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

/** Issue 3, items: digital objects, register, list/detail, edit/visibility/delete, drafts, 404s. */
class ItemApiTest extends ApiTestSupport {

    /**
     * Base path for the item endpoints.
     */
    static final String I = "/api/items/";

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Registers a hierarchy node; a HashMap is used because Map.of rejects the null parent that a
     * collection has.
     */
    long hierarchy(String level, String name, Long parent) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("level", level, "hierarchyName", name));
        body.put("parentHierarchyKey", parent);
        return postData("/api/resource/hierarchy/regist", body).path("hierarchyKey").asLong();
    }

    /** collection > series > record; returns the three keys */
    long[] chain(String name) throws Exception {
        // Each level is created with the key of the level above, so the record at index 2 sits at
        // the bottom of the chain.
        long c = hierarchy("COLLECTION", name + "-c", null);
        long s = hierarchy("SERIES", name + "-s", c);
        return new long[] {c, s, hierarchy("RECORD", name + "-r", s)};
    }

    /**
     * Uploads the bytes as a multipart part named file with a fixed PNG name and type. The
     * expected status is passed through, so the same helper serves both the first upload and the
     * refused duplicate.
     */
    JsonNode upload(byte[] content, int status) throws Exception {
        return call(multipart(I + "digital-objects/regist")
                .file(new MockMultipartFile("file", "photo.png", "image/png", content))
                .param("description", "front").param("isThumbnail", "Y"), status);
    }

    /**
     * Looks up a category key by its code in the database, then registers an article code in that
     * category and returns its key.
     */
    long code(String category, String name) throws Exception {
        long cat = jdbc.queryForObject("SELECT category_code_key FROM category_code WHERE code = ?", Long.class, category);
        return postData("/api/code/article/regist", Map.of("categoryCodeKey", cat, "articleCodeName", name)).path("articleCodeKey").asLong();
    }

    /**
     * Builds a mutable register or modify body for a public, UNESCO-listed movable item.
     * digitalObjectData is sent as a JSON string holding an array, not as a nested object, and it
     * is added only when an object key is given.
     */
    static Map<String, Object> item(String name, long record, Long doKey) {
        Map<String, Object> b = new HashMap<>(Map.of("itemName", name, "hierarchyKey", record, "categoryType", "movable",
                "publicVisibility", "PUBLIC", "unescoListed", true));
        if (doKey != null) {
            b.put("digitalObjectData", "[{\"digitalObjectKey\":" + doKey + ",\"isPublic\":\"Y\",\"isVisible\":\"Y\","
                    + "\"isDownloadable\":\"N\",\"isThumbnail\":\"Y\",\"description\":\"front\"}]");
        }
        return b;
    }

    /**
     * The highest item_version_key for the item is its newest version row.
     */
    long versionOf(long itemKey) {
        return jdbc.queryForObject("SELECT MAX(item_version_key) FROM item_version WHERE item_key = ?", Long.class, itemKey);
    }

    /** Jobs 1-4 in one flow: upload, register, list/detail/thumbnail/versions, edit, visibility, delete. */
    @Test
    void itemLifecycleFromUploadToDelete() throws Exception {
        // 1. upload: stored under the upload root with its SHA-256, the same bytes again are refused
        byte[] bytes = ("PNG-" + uniq("content")).getBytes(StandardCharsets.UTF_8);
        // The hash is lower-case hex SHA-256 of content made unique by uniq, so exists is false
        // before the first upload.
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        assertThat(getData(I + "digital-objects/exists?hash=" + sha).path("exists").asBoolean()).isFalse();
        JsonNode up = upload(bytes, 200).path("data");
        long doKey = up.path("digitalObjectKey").asLong();
        // The stored row is read directly to check the hash and the access id, "DO-" plus the key
        // padded to ten digits. It also confirms the file at file_path holds exactly the uploaded
        // bytes.
        Map<String, Object> row = jdbc.queryForMap("SELECT sha_hash, file_path, access_id FROM digital_object WHERE digital_object_key = ?", doKey);
        assertThat(row.get("sha_hash")).isEqualTo(sha);
        assertThat(row.get("access_id")).isEqualTo(String.format("DO-%010d", doKey));
        assertThat(Files.readAllBytes(Path.of((String) row.get("file_path")))).isEqualTo(bytes);
        assertThat(upload(bytes, 409).path("errorCode").asText()).isEqualTo("DUPLICATE_FILE");
        assertThat(getData(I + "digital-objects/exists?hash=" + sha).path("exists").asBoolean()).isTrue();

        // 2. register in a record with that object: item + version 1 INREVIEW, object linked, extents counted up the chain
        String name = uniq("Vase");
        long[] h = chain(name);
        Map<String, Object> body = item(name, h[2], doKey);
        long material = code("MATERIAL", uniq("Celadon"));
        body.put("materialCodeKey", material);
        // Registering with an object and a material code creates version 1 of the item.
        long itemKey = postData(I + "regist", body).path("itemKey").asLong();
        long ivk = versionOf(itemKey);
        assertThat(jdbc.queryForMap("SELECT version_no, approval_status, is_active FROM item_version WHERE item_version_key = ?", ivk))
                .containsEntry("version_no", 1).containsEntry("approval_status", "INREVIEW").containsEntry("is_active", "Y");
        // The item counts once on every level of its chain, collection, series and record.
        assertThat(jdbc.queryForList("SELECT item_extent FROM hierarchy WHERE hierarchy_key IN (?, ?, ?)", Integer.class, h[0], h[1], h[2]))
                .containsOnly(1);
        assertThat(getData(I + "exists?itemName=" + name).path("exists").asBoolean()).isTrue();
        // excludeItemKey leaves the item's own name out of the check, so an item being edited does
        // not collide with itself.
        assertThat(getData(I + "exists?itemName=" + name + "&excludeItemKey=" + itemKey).path("exists").asBoolean()).isFalse();

        // 3. list with filters, detail with path, code name and thumbnail; the thumbnail opens; version history
        JsonNode list = getData(I + "list?keyword=" + name + "&digitalAssets=Y&unescoListed=Y&approvalStatus=INREVIEW&hierarchyKey=" + h[2]);
        assertThat(list.path("listData")).hasSize(1);
        assertThat(list.path("listData").get(0).path("accessId").asText()).isEqualTo(String.format("IM-%010d", itemKey));
        assertThat(getData(I + "list?keyword=" + name + "&digitalAssets=N").path("listData")).isEmpty();
        JsonNode detail = getData(I + "detail/" + ivk);
        // hierarchyPath joins the chain's names from the root down with " > ".
        assertThat(detail.path("hierarchyPath").asText()).isEqualTo(name + "-c > " + name + "-s > " + name + "-r");
        assertThat(detail.path("materialName").asText()).startsWith("Celadon");
        String thumb = detail.path("thumbnailUrl").asText();
        // The thumbnail URL is built from the object's objectUuidName, and fetching it returns the
        // uploaded bytes.
        assertThat(thumb).isEqualTo("/upload/image/do/" + up.path("objectUuidName").asText());
        assertThat(send(get(thumb)).getContentAsByteArray()).isEqualTo(bytes);
        assertThat(getData(I + "detail/" + itemKey + "/versions")).hasSize(1);
        assertThat(getData(I + "digital-objects/list?itemVersionKey=" + ivk).get(0).path("digitalObjectKey").asLong()).isEqualTo(doKey);

        // 4. edit while in review changes version 1 in place and replaces its objects; visibility; delete
        Map<String, Object> edit = item(name + "-e", h[2], null);
        edit.put("sourceItemVersionKey", ivk);
        postData(I + "modify/" + itemKey, edit);
        assertThat(versionOf(itemKey)).isEqualTo(ivk);
        assertThat(getData(I + "detail/" + ivk).path("itemName").asText()).isEqualTo(name + "-e");
        assertThat(getData(I + "digital-objects/list?itemVersionKey=" + ivk)).isEmpty();
        postData(I + "modify/" + itemKey + "/visibility", Map.of("publicVisibility", "PRIVATE"));
        assertThat(getData(I + "detail/" + ivk).path("publicVisibility").asText()).isEqualTo("PRIVATE");
        // Removal deletes the item's rows in all three tables and lowers the collection's
        // item_extent back to 0.
        postData(I + "remove/" + itemKey, null);
        for (String table : List.of("item", "item_version", "item_list_read_model")) {
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE item_key = ?", Integer.class, itemKey)).isZero();
        }
        assertThat(jdbc.queryForObject("SELECT item_extent FROM hierarchy WHERE hierarchy_key = ?", Integer.class, h[0])).isZero();
    }

    /** The list shows one row per item, sorted as asked; a name is taken only while a version is in review or later. */
    @Test
    void listSortsLatestVersionsAndNameCheckIgnoresRejected() throws Exception {
        String name = uniq("Sort");
        long rec = chain(name)[2];
        // b is registered before a, so a has the larger key and the larger IM access id. Sorting
        // by name ascending and by accessId descending therefore both give a then b.
        long b = postData(I + "regist", item(name + "-b", rec, null)).path("itemKey").asLong();
        long a = postData(I + "regist", item(name + "-a", rec, null)).path("itemKey").asLong();
        JsonNode rows = getData(I + "list?keyword=" + name + "&sortField=itemName&sortOrder=ASC").path("listData");
        assertThat(rows).extracting(r -> r.path("itemKey").asLong()).containsExactly(a, b);
        rows = getData(I + "list?keyword=" + name + "&sortField=accessId&sortOrder=DESC").path("listData");
        assertThat(rows).extracting(r -> r.path("itemKey").asLong()).containsExactly(a, b);
        // Once b is rejected, its name is free again.
        postData(I + b + "/reject", Map.of("rejectNote", "no"));
        assertThat(getData(I + "exists?itemName=" + name + "-b").path("exists").asBoolean()).isFalse();
    }

    /** Job 5: drafts create, list, detail, update (JSON steps included), delete. */
    @Test
    void draftsCanBeSavedListedUpdatedAndDeleted() throws Exception {
        String name = uniq("Draft");
        // categoryType and draftStep are free strings here; instKey comes back as 1 for the test
        // user.
        JsonNode d = postData(I + "drafts/regist", Map.of("itemName", name, "categoryType", "documentary", "draftStep", "1/4",
                "unescoListed", "Y"));
        long key = d.path("draftKey").asLong();
        assertThat(d.path("instKey").asLong()).isEqualTo(1L);
        JsonNode list = getData(I + "drafts/list?keyword=" + name + "&categoryType=documentary&draftStep=1/4");
        assertThat(list.path("listData")).extracting(r -> r.path("draftKey").asLong()).containsExactly(key);
        // authorityData and digitalObjectData are sent as raw JSON strings, and the detail returns
        // authorityData as the same text.
        postData(I + "drafts/modify/" + key, Map.of("itemName", name + "-2", "draftStep", "3/4",
                "authorityData", "{\"place\":[]}", "digitalObjectData", "[]"));
        JsonNode got = getData(I + "drafts/detail/" + key);
        assertThat(got.path("itemName").asText()).isEqualTo(name + "-2");
        assertThat(got.path("draftStep").asText()).isEqualTo("3/4");
        assertThat(got.path("authorityData").asText()).isEqualTo("{\"place\":[]}");
        postData(I + "drafts/remove/" + key, null);
        call(get(I + "drafts/detail/" + key), 404);
    }

    /** Job 6: unknown keys answer 404 JSON. */
    @Test
    void unknownKeysAnswer404() throws Exception {
        // Key 0 is never assigned, so every detail endpoint answers 404 with a non-blank message,
        // and the write endpoints answer 404 too.
        for (String url : List.of("detail/0", "detail/0/versions", "approvals/detail/0", "drafts/detail/0")) {
            assertThat(call(get(I + url), 404).path("message").asText()).isNotBlank();
        }
        call(postJson(I + "remove/0", null), 404);
        call(postJson(I + "drafts/remove/0", null), 404);
        call(postJson(I + "modify/0/visibility", Map.of("publicVisibility", "PUBLIC")), 404);
        call(postJson(I + "modify/0", Map.of("sourceItemVersionKey", 0)), 404);
        call(postJson(I + "versions/0/activate", null), 404);
    }
}
