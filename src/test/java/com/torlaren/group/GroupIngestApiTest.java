/*
 * Runs the group ingest flow over HTTP. A CSV registers a group and each row is validated, the
 * group is executed in a mode, a ZIP of files is matched to rows by object name, and a confirm
 * creates the items and records the rows that failed. The steps depend on their order: a ZIP sent
 * before execute is refused, and so is a second confirm. Failed rows can be corrected, validated
 * again and retried with a ZIP of their own. Direct SQL and the upload root dir check what the API
 * does not show: thumbnails, moved files and cleared group links.
 */
package com.torlaren.group;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torlaren.global.utils.spring.EnvironmentUtil;
import com.torlaren.support.ApiTestSupport;

class GroupIngestApiTest extends ApiTestSupport {

    static final String G = "/api/groups/";

    /**
     * Reads tables the API does not expose.
     */
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Supplies the upload root dir, under which the tests look for files moved by a confirm.
     */
    @Autowired
    EnvironmentUtil env;

    /** Group key, the CSV response, and the names used */
    record Ingest(long key, JsonNode csv, String good, String zip) {}

    /**
     * Picks the People/Organization type from the type options and registers an authority of that
     * type, so a CSV row can name it as a person.
     */
    long personAuthority(String name) throws Exception {
        long type = 0;
        for (JsonNode t : getData("/api/reference/authority/type-options")) {
            if (t.path("name").asText().equals("People/Organization")) type = t.path("key").asLong();
        }
        return postData("/api/reference/authority/regist", Map.of("authoritiesName", name, "authoritiesTypeKey", type))
                .path("authoritiesKey").asLong();
    }

    /**
     * Builds a ZIP in memory with one entry per name, each holding the text content of followed by
     * its name; entry b.png, for example, holds content of b.png.
     */
    static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (String n : names) {
                z.putNextEntry(new ZipEntry(n));
                z.write(("content of " + n).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * Posts the ZIP as part zipFiles, with the current rows as a JSON string parameter, and
     * expects the given status.
     */
    JsonNode uploadZip(String url, String zipName, byte[] zip, JsonNode rows, int status) throws Exception {
        return call(multipart(url).file(new MockMultipartFile("zipFiles", zipName, "application/zip", zip))
                .param("rows", rows.toString()), status);
    }

    /** Job 1: a CSV of three rows (good, no name, name of an existing item with an unknown person) */
    Ingest uploadCsv() throws Exception {
        // The person authority lets the first row's authorityPerson validate, and the existing
        // item makes the third row's name a duplicate.
        String person = uniq("Person");
        personAuthority(person);
        String existing = uniq("Existing");
        postData("/api/items/regist", Map.of("itemName", existing, "categoryType", "movable"));
        String good = uniq("Pot"), zip = uniq("set") + ".zip";
        // All three rows share one zip name. Row 1 is complete, with two object names split by a
        // semicolon. Row 2 has no itemName. Row 3 repeats the existing item's name and names a
        // person that is not registered.
        String csv = "itemName,institutionId,authorityPerson,authorityRegion,copyrightType,objectNames,zipName\n"
                + good + ",INST-1," + person + ",,CC-BY,a.jpg; B.png," + zip + "\n"
                + ",INST-2,,,,c.jpg," + zip + "\n"
                + existing + ",INST-3,Nobody " + person + ",,,d.jpg," + zip + "\n";
        // The response carries the group key, the counts and the per-row results that the tests
        // read.
        JsonNode data = call(multipart(G + "regist").file(new MockMultipartFile("file", "g.csv", "text/csv",
                csv.getBytes(StandardCharsets.UTF_8))).param("type", "movable"), 200).path("data");
        return new Ingest(data.path("resourceGroupKey").asLong(), data, good, zip);
    }

    /** Job 2: execute, upload the ZIP and confirm; returns the group */
    Ingest ingest() throws Exception {
        // Execute must come first: a ZIP for a group not yet executed is refused with 409 and a
        // message naming EXECUTED.
        Ingest in = uploadCsv();
        JsonNode rows = in.csv().path("rows");
        assertThat(uploadZip(G + "save/" + in.key() + "/zip", in.zip(), zip("a.jpg"), rows, 409).path("message").asText())
                .contains("EXECUTED");
        // SUCCESS_ONLY goes on with the valid row only.
        postData(G + "modify/" + in.key() + "/execute?mode=SUCCESS_ONLY", null);
        // a.jpg inside dir/ and b.png, listed as B.png in the CSV, both match row index 1, the
        // good first row; extra.txt matches no row and has a null index.
        JsonNode objects = uploadZip(G + "save/" + in.key() + "/zip", in.zip(), zip("dir/a.jpg", "b.png", "extra.txt"), rows, 200)
                .path("data");
        assertThat(objects).extracting(o -> o.path("originalFilename").asText() + ":" + o.path("matchStatus").asText()
                + ":" + o.path("matchedRowIndex").asText()).containsExactly("a.jpg:MATCHED:1", "b.png:MATCHED:1", "extra.txt:MISSED:null");
        ((ObjectNode) objects.get(1)).put("thumbnail", true);
        postData(G + "save/" + in.key() + "/confirm", Map.of("groupName", in.good() + " batch", "rows", rows, "allObjects", objects));
        // The confirm moves each matched file out of its temp storedPath into the digital-object
        // folder under its objectUuidName, so the temp file is gone and the moved one keeps its
        // content.
        String temp = objects.get(0).path("storedPath").asText();
        assertThat(Files.exists(Paths.get(temp))).isFalse();
        String moved = env.getFileUploadRootDir() + "/digital-object/" + objects.get(0).path("objectUuidName").asText();
        assertThat(Files.readString(Paths.get(moved))).isEqualTo("content of dir/a.jpg");
        return in;
    }

    @Test
    void csvUploadCountsSuccessAndFailurePerRow() throws Exception {
        // Three rows give one success and two failures.
        JsonNode csv = uploadCsv().csv();
        assertThat(csv.path("totalCount").asInt()).isEqualTo(3);
        assertThat(csv.path("successCount").asInt()).isEqualTo(1);
        assertThat(csv.path("failedCount").asInt()).isEqualTo(2);
        JsonNode rows = csv.path("rows");
        assertThat(rows.get(0).path("rowStatus").asText()).isEqualTo("SUCCESS");
        // Each failure reason names its cause; row 3 is flagged for both the duplicate name and
        // the unknown person.
        assertThat(rows.get(1).path("failReason").asText()).contains("아이템 이름 누락");
        assertThat(rows.get(2).path("itemNameDuplicate").asBoolean()).isTrue();
        assertThat(rows.get(2).path("authorityPersonInvalid").asBoolean()).isTrue();
        assertThat(rows.get(2).path("failReason").asText()).contains("이미 존재하는 아이템 이름");
        // A CSV holding only a header is refused with 409, and an unknown type with 404.
        call(multipart(G + "regist").file(new MockMultipartFile("file", "g.csv", "text/csv", "header\n".getBytes()))
                .param("type", "movable"), 409);
        call(multipart(G + "regist").file(new MockMultipartFile("file", "g.csv", "text/csv", "h\nx\n".getBytes()))
                .param("type", "pottery"), 404);
    }

    @Test
    void confirmCreatesTheItemWithItsObjectsAndRecordsTheFailedRows() throws Exception {
        Ingest in = ingest();
        // The result shows the group completed, in the mode chosen at execute, with its two failed
        // rows kept.
        JsonNode result = getData(G + "detail/" + in.key() + "/result");
        assertThat(result.path("ingestStatus").asText()).isEqualTo("COMPLETED");
        assertThat(result.path("executeMode").asText()).isEqualTo("SUCCESS_ONLY");
        assertThat(result.path("failedCount").asInt()).isEqualTo(2);
        JsonNode item = result.path("items").get(0);
        assertThat(item.path("itemName").asText()).isEqualTo(in.good());
        // Items made by a confirm start in review, not approved.
        assertThat(item.path("approvalStatus").asText()).isEqualTo("INREVIEW");
        assertThat(item.path("objectCount").asInt()).isEqualTo(2);
        // Exactly one link of the new version is a thumbnail, and it is b.png, the object flagged
        // before the confirm.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM item_digital_object ido JOIN digital_object d USING (digital_object_key)"
                + " WHERE ido.item_version_key = ? AND ido.is_thumbnail = 'Y' AND d.object_name = 'b.png'", Integer.class,
                item.path("itemVersionKey").asLong())).isEqualTo(1);
        JsonNode detail = getData("/api/items/detail/" + item.path("itemVersionKey").asLong());
        assertThat(detail.path("groupKey").asLong()).isEqualTo(in.key());
        // an edit of the approved item stays in the group
        long itemKey = item.path("itemKey").asLong();
        postData("/api/items/" + itemKey + "/approve", Map.of());
        // After approval the edit makes version 2, and listing by the group name finds the item
        // only at that version.
        postData("/api/items/modify/" + itemKey, Map.of("sourceItemVersionKey", item.path("itemVersionKey").asLong(),
                "itemName", in.good() + "-v2", "publicVisibility", "PUBLIC"));
        assertThat(getData("/api/items/list?groupName=" + in.good()).path("listData")).extracting(r -> r.path("versionNo").asInt())
                .containsExactly(2);

        // Group list filters by category, registering user and name, while an end date long past
        // yields nothing.
        JsonNode list = getData(G + "list?ingestCategory=MOVABLE&register=admin&groupName=" + in.good());
        assertThat(list.path("listData").get(0).path("itemCount").asInt()).isEqualTo(1);
        assertThat(list.path("listData").get(0).path("failedCount").asInt()).isEqualTo(2);
        assertThat(getData(G + "list?groupName=" + in.good() + "&endDate=2000-01-01").path("listData").size()).isZero();
        assertThat(getData(G + "detail/" + in.key()).path("failures").size()).isEqualTo(2);
        // a second confirm of the completed group is refused
        call(postJson(G + "save/" + in.key() + "/confirm", Map.of("groupName", "again", "rows", List.of())), 409);
    }

    @Test
    void retryOfAFixedRowCreatesTheItemAndResolvesItsFailure() throws Exception {
        Ingest in = ingest();
        // The failures are sent back for validation, the first one with a new item name and a new
        // zip name.
        ArrayNode failures = (ArrayNode) getData(G + "detail/" + in.key() + "/failures");
        assertThat(failures).hasSize(2);
        ObjectNode fixed = (ObjectNode) failures.get(0);
        String name = uniq("Bowl"), zip = uniq("retry") + ".zip";
        fixed.put("itemName", name).put("zipName", zip);
        // Only the corrected row passes; the untouched one still fails.
        JsonNode validated = postData(G + "save/" + in.key() + "/retry/validate", failures);
        assertThat(validated.get(0).path("rowStatus").asText()).isEqualTo("SUCCESS");
        assertThat(validated.get(1).path("rowStatus").asText()).isEqualTo("FAILED");
        // The retry ZIP goes under the new zip name and holds c.jpg, the object named by the
        // corrected row.
        JsonNode objects = uploadZip(G + "save/" + in.key() + "/retry/zip", zip, zip("c.jpg"), validated, 200).path("data");
        assertThat(objects.get(0).path("matchStatus").asText()).isEqualTo("MATCHED");
        postData(G + "save/" + in.key() + "/retry/confirm", Map.of("rows", validated, "allObjects", objects));

        // One failure remains, and its stored reason does not hold the same text twice after the
        // retry.
        JsonNode left = getData(G + "detail/" + in.key() + "/failures");
        assertThat(left).hasSize(1);
        assertThat(left.get(0).path("failReason").asText()).doesNotContain("이미 존재하는 아이템 이름, 이미 존재하는 아이템 이름");
        // The corrected row has two attempts; the first is marked resolved, and both point to the
        // version whose name is the corrected one.
        JsonNode history = getData(G + "detail/failures/" + fixed.path("failureKey").asLong() + "/history");
        assertThat(history).extracting(h -> h.path("attemptNo").asInt()).containsExactly(1, 2);
        long versionKey = history.get(1).path("itemVersionKey").asLong();
        assertThat(history.get(0).path("itemVersionKey").asLong()).isEqualTo(versionKey);
        assertThat(history.get(0).path("resolvedAt").isNull()).isFalse();
        assertThat(getData("/api/items/detail/" + versionKey).path("itemName").asText()).isEqualTo(name);
        // the closed row cannot be retried again, and a row of another group is refused
        call(postJson(G + "save/" + in.key() + "/retry/confirm", Map.of("rows", List.of(validated.get(0)))), 409);
        // A fresh group is made only so that a failure of the first group can be sent to its retry
        // confirm, which gives 404.
        Ingest other = uploadCsv();
        call(postJson(G + "save/" + other.key() + "/retry/confirm", Map.of("rows", List.of(left.get(0)))), 404);
    }

    @Test
    void deletingAGroupRemovesItsFailuresAndKeepsItsItems() throws Exception {
        Ingest in = ingest();
        // The version key is read first so the item can be checked after the group is deleted.
        long versionKey = getData(G + "detail/" + in.key()).path("items").get(0).path("itemVersionKey").asLong();
        // Removal takes a list of group keys; repeating it for the same key gives 404.
        postData(G + "remove", List.of(in.key()));
        call(get(G + "detail/" + in.key()), 404);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM resource_group_failure WHERE resource_group_key = ?", Integer.class, in.key()))
                .isZero();
        // queryForObject returns null for a SQL NULL, so the version row still exists but no
        // longer points to the group.
        assertThat(jdbc.queryForObject("SELECT group_key FROM item_version WHERE item_version_key = ?", Long.class, versionKey)).isNull();
        call(postJson(G + "remove", List.of(in.key())), 404);
    }

    @Test
    void aConfirmNamingAFileOutsideTheTempFolderIsRefused() throws Exception {
        Ingest in = uploadCsv();
        // Execute works with ALL, while an unknown mode gives 400.
        postData(G + "modify/" + in.key() + "/execute?mode=ALL", null);
        call(MockMvcRequestBuilders.post(G + "modify/" + in.key() + "/execute?mode=SOME"), 400);
        // An object whose stored name climbs out of the temp folder makes the confirm fail with
        // 400, and the group stays EXECUTED, so nothing was completed.
        Map<String, Object> object = Map.of("index", 0, "originalFilename", "a.jpg", "objectUuidName", "../../etc/passwd",
                "matchStatus", "MATCHED", "matchedRowIndex", 1);
        call(postJson(G + "save/" + in.key() + "/confirm",
                Map.of("groupName", "x", "rows", List.of(in.csv().path("rows").get(0)), "allObjects", List.of(object))), 400);
        assertThat(getData(G + "detail/" + in.key()).path("ingestStatus").asText()).isEqualTo("EXECUTED");
    }
}
