package com.torlaren.item;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.domain.item.service.ItemService;
import com.torlaren.support.ApiTestSupport;

/** Issue 7: approval queue, scheduled publishing, notifications, AI authority recommendation. */
class ItemApprovalApiTest extends ApiTestSupport {

    /**
     * Base path for the item endpoints.
     */
    static final String I = "/api/items/";

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Injected so the scheduled publish job can be triggered directly instead of waiting for its
     * schedule.
     */
    @Autowired
    ItemService itemService;

    /**
     * Builds a fresh collection > series > record chain and registers an item in the record,
     * giving an item whose version 1 awaits review. Map.of works here because the collection body
     * simply omits the parent key.
     */
    long submit(String name) throws Exception {
        long c = postData("/api/resource/hierarchy/regist", Map.of("level", "COLLECTION", "hierarchyName", name + "-c")).path("hierarchyKey").asLong();
        long s = postData("/api/resource/hierarchy/regist", Map.of("level", "SERIES", "hierarchyName", name + "-s", "parentHierarchyKey", c)).path("hierarchyKey").asLong();
        long r = postData("/api/resource/hierarchy/regist", Map.of("level", "RECORD", "hierarchyName", name + "-r", "parentHierarchyKey", s)).path("hierarchyKey").asLong();
        return postData(I + "regist", Map.of("itemName", name, "hierarchyKey", r, "categoryType", "movable", "publicVisibility", "PUBLIC"))
                .path("itemKey").asLong();
    }

    /**
     * Reads the status fields of one version row, chosen by item and version number.
     */
    Map<String, Object> version(long itemKey, int no) {
        return jdbc.queryForMap("SELECT item_version_key, approval_status, is_active, published_at FROM item_version WHERE item_key = ? AND version_no = ?",
                itemKey, no);
    }

    /**
     * Fetches up to 100 notifications and gathers every message field in the response. It keeps
     * only messages tagged with the item name in brackets, so other tests' notifications are
     * ignored.
     */
    List<String> notifications(String name) throws Exception {
        return getData("/api/notification/list?size=100").path("list").findValues("message").stream().map(JsonNode::asText)
                .filter(m -> m.contains("[" + name + "]")).toList();
    }

    /**
     * Reads the itemName stored in the read model's JSON document, which reflects the published,
     * active version.
     */
    String readModelName(long itemKey) {
        return jdbc.queryForObject("SELECT JSON_VALUE(document, '$.itemName') FROM item_list_read_model WHERE item_key = ?", String.class, itemKey);
    }

    /** Jobs 1-2: submit shows INREVIEW in the queue and notifies reviewers; approve publishes; reject keeps the note. */
    @Test
    void submitApproveAndRejectWithNotifications() throws Exception {
        String name = uniq("Appr");
        long itemKey = submit(name);
        long ivk = (Long) version(itemKey, 1).get("item_version_key");
        // The queue is filtered by "RA-" plus the version key padded to ten digits, not by the
        // item key.
        JsonNode queue = getData(I + "approvals/list?approvalStatus=INREVIEW&accessId=" + String.format("RA-%010d", ivk));
        assertThat(queue.path("listData")).extracting(r -> r.path("itemKey").asLong()).containsExactly(itemKey);
        assertThat(getData(I + "approvals/detail/" + ivk).path("item").path("itemName").asText()).isEqualTo(name);
        assertThat(notifications(name)).hasSize(1).allMatch(m -> m.contains("결재 요청"));

        // Approving without a publish time publishes at once: the version becomes PUBLISHED and
        // active, and the read model gets the name. The total reaches three notifications, and a
        // second approve answers 409.
        postData(I + itemKey + "/approve", Map.of("actionInfo", "ok"));
        assertThat(version(itemKey, 1)).containsEntry("approval_status", "PUBLISHED").containsEntry("is_active", "Y");
        assertThat(readModelName(itemKey)).isEqualTo(name);
        assertThat(notifications(name)).hasSize(3);
        assertThat(call(postJson(I + itemKey + "/approve", Map.of()), 409).path("message").asText()).isNotBlank();

        String other = uniq("Rej");
        long rejected = submit(other);
        // A rejected version keeps its note and never reaches the read model.
        postData(I + rejected + "/reject", Map.of("rejectNote", "blurry", "actionInfo", "redo"));
        assertThat(jdbc.queryForMap("SELECT approval_status, reject_note FROM item_version WHERE item_key = ?", rejected))
                .containsEntry("approval_status", "REJECTED").containsEntry("reject_note", "blurry");
        assertThat(notifications(other)).anyMatch(m -> m.contains("반려"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM item_list_read_model WHERE item_key = ?", Integer.class, rejected)).isZero();
    }

    /** Job 3: a future publish date only schedules; the scheduled job publishes it once due. */
    @Test
    void futurePublishDateWaitsForTheScheduledJob() throws Exception {
        String name = uniq("Sched");
        long itemKey = submit(name);
        // The publish time is a day ahead, in minute-precision ISO form, so approval only marks
        // the version APPROVED. Running the job now leaves it unchanged.
        String at = LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
        postData(I + itemKey + "/approve", Map.of("publishedAt", at));
        assertThat(version(itemKey, 1)).containsEntry("approval_status", "APPROVED");
        itemService.publishScheduled();
        assertThat(version(itemKey, 1)).containsEntry("approval_status", "APPROVED");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM item_list_read_model WHERE item_key = ?", Integer.class, itemKey)).isZero();

        // published_at is moved a minute into the past directly in the database, which makes the
        // next run of the job publish the item.
        jdbc.update("UPDATE item_version SET published_at = ? WHERE item_key = ?", LocalDateTime.now().minusMinutes(1), itemKey);
        itemService.publishScheduled();
        assertThat(version(itemKey, 1)).containsEntry("approval_status", "PUBLISHED").containsEntry("is_active", "Y");
        assertThat(readModelName(itemKey)).isEqualTo(name);
        assertThat(notifications(name)).anyMatch(m -> m.contains("예약 게시"));
    }

    /** Job 4: editing a published item makes version 2; approving it swaps the active version; activate goes back. */
    @Test
    void editPublishedThenApproveThenActivateOlder() throws Exception {
        String name = uniq("Ver");
        long itemKey = submit(name);
        postData(I + itemKey + "/approve", Map.of());
        // Editing from the published version 1 creates version 2 in review and inactive. The list
        // shows the newest version, 2, even though it is not active.
        Map<String, Object> edit = new HashMap<>(Map.of("sourceItemVersionKey", version(itemKey, 1).get("item_version_key"),
                "itemName", name + "-v2", "publicVisibility", "PUBLIC"));
        postData(I + "modify/" + itemKey, edit);
        assertThat(version(itemKey, 2)).containsEntry("approval_status", "INREVIEW").containsEntry("is_active", "N");
        assertThat(getData(I + "list?keyword=" + name).path("listData")).extracting(r -> r.path("versionNo").asInt()).containsExactly(2);

        // Approving version 2 makes it the active one, deactivates version 1 and updates the read
        // model name.
        postData(I + itemKey + "/approve", Map.of());
        assertThat(version(itemKey, 2)).containsEntry("approval_status", "PUBLISHED").containsEntry("is_active", "Y");
        assertThat(version(itemKey, 1)).containsEntry("is_active", "N");
        assertThat(readModelName(itemKey)).isEqualTo(name + "-v2");

        // Activating version 1 switches back, and the version history lists newest first, 2 then
        // 1.
        postData(I + "versions/" + version(itemKey, 1).get("item_version_key") + "/activate", null);
        assertThat(version(itemKey, 1)).containsEntry("is_active", "Y");
        assertThat(version(itemKey, 2)).containsEntry("is_active", "N");
        assertThat(readModelName(itemKey)).isEqualTo(name);
        assertThat(getData(I + "detail/" + itemKey + "/versions")).extracting(v -> v.path("versionNo").asInt()).containsExactly(2, 1);
    }

    /** Job 5: the AI stand-in turns the item fields into keywords that find existing authorities; with it down, four empty lists. */
    @Test
    void recommendAuthoritiesThroughTheStandInAndWithoutIt() throws Exception {
        String place = uniq("Busan");
        String person = uniq("Kim");
        Map<String, Long> types = new HashMap<>();
        // Authority type keys are looked up by display name, so the place and person land in the
        // categories the recommendation searches.
        getData("/api/reference/authority/type-options").forEach(t -> types.put(t.path("name").asText(), t.path("key").asLong()));
        long placeKey = postData("/api/reference/authority/regist", Map.of("authoritiesName", place, "authoritiesTypeKey", types.get("Places")))
                .path("authoritiesKey").asLong();
        long personKey = postData("/api/reference/authority/regist", Map.of("authoritiesName", person, "authoritiesTypeKey", types.get("People/Organization")))
                .path("authoritiesKey").asLong();
        // The region value holds the place name plus extra text, so a match must come from
        // keywords taken from the field rather than the whole value.
        Map<String, Object> req = Map.of("itemName", "Vase", "region", place + ", Nowhere", "creator", person, "material", "ceramic");

        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Runs stubs/AiStub.java with this JDK's java launcher in single-file source mode,
        // resolved against the working directory, with stderr merged into stdout.
        Process stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/AiStub.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        System.setProperty("ai.providers.gemini.url", "http://127.0.0.1:" + port + "/v1beta/models/test:generateContent");
        try {
            waitFor(port);
            JsonNode r = postData(I + "authority-recommend", req);
            assertThat(r.path("place")).extracting(a -> a.path("authoritiesKey").asLong()).contains(placeKey);
            assertThat(r.path("peopleOrg")).extracting(a -> a.path("authoritiesKey").asLong()).contains(personKey);
            assertThat(r.path("timeEvent")).isEmpty();
            stub.destroy();
            stub.waitFor();
            JsonNode down = postData(I + "authority-recommend", req);
            for (String k : List.of("place", "material", "timeEvent", "peopleOrg")) {
                assertThat(down.path(k).isArray() && down.path(k).isEmpty()).as(k).isTrue();
            }
        } finally {
            stub.destroy();
            System.clearProperty("ai.providers.gemini.url");
        }
    }

    static void waitFor(int port) throws Exception {
        for (int i = 0; i < 120; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) URI.create("http://127.0.0.1:" + port + "/").toURL().openConnection();
                if (c.getResponseCode() == 200) return;
            } catch (java.io.IOException e) {
                Thread.sleep(250);
            }
        }
        throw new IllegalStateException("AI stand-in did not start on port " + port);
    }
}
