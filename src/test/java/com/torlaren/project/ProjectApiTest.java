/*
 * Integration tests of the project API. The first builds hierarchies and an authority, registers a
 * project linked to them, and checks list filters and detail fields. It then checks that a modify
 * replaces the links and that removal is refused until cascaded. The second checks that blank
 * names and unknown keys are refused.
 */
package com.torlaren.project;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

class ProjectApiTest extends ApiTestSupport {

    static final String P = "/api/acquisition/project/";

    /**
     * Registers a hierarchy under the parent, or at the top when parent is null, and returns its
     * key. A HashMap is needed because Map.of rejects a null value.
     */
    long hierarchy(String level, Long parent) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("level", level, "hierarchyName", uniq(level)));
        body.put("parentHierarchyKey", parent);
        return postData("/api/resource/hierarchy/regist", body).path("hierarchyKey").asLong();
    }

    /**
     * Reads the list's total match count, so the filters can be checked without paging through
     * rows.
     */
    int count(String query) throws Exception {
        return getData(P + "list?" + query).path("pagination").path("totalCnt").asInt();
    }

    @Test
    void projectWithManagersAuthoritiesAndHierarchiesIsListedShownReplacedAndRemoved() throws Exception {
        // col2 is only used later as the replacement link in the modify step.
        long col = hierarchy("COLLECTION", null);
        long series = hierarchy("SERIES", col);
        long col2 = hierarchy("COLLECTION", null);
        long auth = postData("/api/reference/authority/regist", Map.of("authoritiesName", uniq("Auth"))).path("authoritiesKey").asLong();
        String name = uniq("Project");
        long key = postData(P + "regist", Map.of("projectName", name, "startDate", "2024-03-01", "endDate", "2024-09-30",
                "isActive", "Y", "managerUserKeys", List.of(1), "authorityKeys", List.of(auth),
                "linkedHierarchyKeys", List.of(col))).path("projectKey").asLong();

        JsonNode row = getData(P + "list?projectName=" + name).path("listData").get(0);
        // The access ID is PR- followed by the key zero-padded to ten digits, e.g. key 42 gives
        // PR-0000000042.
        assertThat(row.path("accessId").asText()).isEqualTo(String.format("PR-%010d", key));
        assertThat(row.path("managerSummary").asText()).isEqualTo("Administrator");
        assertThat(row.path("collectionCount").asInt()).isEqualTo(1);
        // Both date edges match inclusively: start 2024-03-01 passes startDateTo=2024-03-01 and
        // end 2024-09-30 passes endDateFrom=2024-09-30. The lowercase fragment "administ" still
        // finds the manager Administrator.
        assertThat(count("projectName=" + name + "&managerName=administ&isActive=Y&startDateFrom=2024-01-01"
                + "&startDateTo=2024-03-01&endDateFrom=2024-09-30&endDateTo=2024-12-31&regDateFrom=2000-01-01")).isEqualTo(1);
        assertThat(count("projectName=" + name + "&isActive=N")).isZero();
        assertThat(count("projectName=" + name + "&managerName=nobody-" + name)).isZero();
        // Moving a bound one day past the project's own date excludes it.
        assertThat(count("projectName=" + name + "&startDateFrom=2024-03-02")).isZero();
        assertThat(count("projectName=" + name + "&endDateTo=2024-09-29")).isZero();

        JsonNode d = getData(P + "detail/" + key);
        assertThat(d.path("managerNames").toString()).isEqualTo("[\"Administrator\"]");
        assertThat(d.path("authorityKeys").toString()).isEqualTo("[" + auth + "]");
        assertThat(d.path("linkedHierarchyKeys").toString()).isEqualTo("[" + col + "]");
        // a series shows the projects of its collection
        assertThat(getData("/api/resource/hierarchy/detail/" + series).path("acProjectNames").toString()).isEqualTo("[\"" + name + "\"]");

        // The lists are replaced whole: an empty authority list clears them, and col2 takes the
        // place of col.
        postData(P + "modify/" + key, Map.of("projectName", name + "b", "isActive", "N", "managerUserKeys", List.of(1),
                "authorityKeys", List.of(), "linkedHierarchyKeys", List.of(col2)));
        d = getData(P + "detail/" + key);
        assertThat(d.path("projectName").asText()).isEqualTo(name + "b");
        assertThat(d.path("authorityKeys").size()).isZero();
        assertThat(d.path("linkedHierarchyKeys").toString()).isEqualTo("[" + col2 + "]");
        // The old collection no longer reports the project once the link has moved.
        assertThat(getData("/api/resource/hierarchy/detail/" + col).path("acProjectKeys").size()).isZero();

        // Without cascade the removal is answered with 409 PROJECT_IN_USE. With cascade=true the
        // project is removed and its detail returns 404.
        assertThat(call(postJson(P + "remove/" + key, null), 409).path("errorCode").asText()).isEqualTo("PROJECT_IN_USE");
        postData(P + "remove/" + key + "?cascade=true", null);
        call(get(P + "detail/" + key), 404);
        // Removes the test's leftover collection.
        postData("/api/resource/hierarchy/remove/" + col2, null);
    }

    @Test
    void unknownReferencesAreRefusedWithoutSavingTheProject() throws Exception {
        String name = uniq("Project");
        // The 404 comes with no saved project, which the zero count confirms.
        call(postJson(P + "regist", Map.of("projectName", name, "linkedHierarchyKeys", List.of(999999999))), 404);
        assertThat(count("projectName=" + name)).isZero();
        call(postJson(P + "regist", Map.of("projectName", " ")), 400);
        call(postJson(P + "modify/999999999", Map.of("projectName", "x")), 404);
    }
}
