/*
 * API tests for authority records: create, list with keyword, type and paging filters, detail,
 * name uniqueness within a type, the SELF scope, and removal. Removing an authority used by an
 * item or a project fails with 409 unless cascade is set; with cascade, the record is detached
 * from them. Authorities are created as the admin, whose institution key is 1.
 */
package com.torlaren.authority;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

/** Issue 4, job 1: authorities. */
class AuthorityApiTest extends ApiTestSupport {

    static final String A = "/api/reference/authority/";

    /**
     * Creates a PUBLIC authority and returns its key from the response data.
     */
    long create(String name, long type) throws Exception {
        return postData(A + "regist", Map.of("authoritiesName", name, "authoritiesTypeKey", type, "nature", "PUBLIC"))
                .path("authoritiesKey").asLong();
    }

    /**
     * Uses the i-th entry of the type options, so at least two types must be seeded.
     */
    long type(int i) throws Exception {
        return getData(A + "type-options").get(i).path("key").asLong();
    }

    @Test
    void authoritiesAreCreatedListedShownModifiedAndRemoved() throws Exception {
        long t1 = type(0), t2 = type(1);
        String name = uniq("Auth");
        long a = create(name, t1);
        // Equal names are allowed across types, so both records are created and the keyword finds
        // two of them.
        long b = create(name, t2);

        assertThat(getData(A + "list?keyword=" + name).path("pagination").path("totalCnt").asInt()).isEqualTo(2);
        JsonNode list = getData(A + "list?keyword=" + name + "&authoritiesTypeKey=" + t2);
        assertThat(list.path("pagination").path("totalCnt").asInt()).isEqualTo(1);
        assertThat(list.path("listData").get(0).path("authoritiesKey").asLong()).isEqualTo(b);
        // The keyword also matches the access id, AU- plus the key zero-padded to ten digits: key
        // 7 gives AU-0000000007.
        assertThat(getData(A + "list?keyword=" + String.format("AU-%010d", a)).path("listData").get(0).path("authoritiesKey").asLong()).isEqualTo(a);

        JsonNode d = getData(A + "detail/" + a);
        assertThat(d.path("accessId").asText()).isEqualTo(String.format("AU-%010d", a));
        assertThat(d.path("authoritiesTypeKey").asLong()).isEqualTo(t1);
        assertThat(d.path("instKey").asLong()).isEqualTo(1L);
        // a page past the last one is clamped, and the navigation block holds it
        JsonNode pagination = getData(A + "list?keyword=" + name + "&page=15").path("pagination");
        assertThat(List.of(pagination.path("startPageNo").asInt(), pagination.path("currentPageNo").asInt(),
                pagination.path("endPageNo").asInt())).containsExactly(1, 1, 1);
        // a manager who reads only their own authorities cannot open the admin's
        assertThat(send(get(A + "detail/" + a), managerWith("AUTHORITIES", "READ", "SELF")).getStatus()).isEqualTo(403);

        // a name is unique within its type, on create, on modify and in the check the form calls
        call(postJson(A + "regist", Map.of("authoritiesName", name, "authoritiesTypeKey", t1)), 400);
        // Renaming b into a's type with a's name is refused too, as a duplicate within t1.
        call(postJson(A + "modify/" + b, Map.of("authoritiesName", name, "authoritiesTypeKey", t1)), 400);
        assertThat(getData(A + "exists?name=" + name + "&typeKey=" + t1).path("duplicate").asBoolean()).isTrue();
        // excludeKey leaves the record being edited out of the check, so a does not count as its
        // own duplicate.
        assertThat(getData(A + "exists?name=" + name + "&typeKey=" + t1 + "&excludeKey=" + a).path("duplicate").asBoolean()).isFalse();

        postData(A + "modify/" + a, Map.of("authoritiesName", name + "x", "authoritiesTypeKey", t1, "nature", "PRIVATE"));
        d = getData(A + "detail/" + a);
        assertThat(d.path("authoritiesName").asText()).isEqualTo(name + "x");
        assertThat(d.path("nature").asText()).isEqualTo("PRIVATE");

        // A removed authority then answers 404 on detail.
        postData(A + "remove/" + b, null);
        call(get(A + "detail/" + b), 404);
        postData(A + "remove/" + a, null);
    }

    @Test
    void anAuthorityUsedByAnItemOrAProjectIsRemovedOnlyWithCascade() throws Exception {
        long t = type(0);
        long a = create(uniq("Auth"), t);
        long itemKey = postData("/api/items/regist", Map.of("itemName", uniq("Item"), "categoryType", "MOVABLE",
                "publicVisibility", "PUBLIC", "authorityData", "{\"" + t + "\":[{\"key\":" + a + ",\"name\":\"n\"}]}")).path("itemKey").asLong();
        // The item references a, so a plain remove answers 409 with AUTHORITY_IN_USE.
        assertThat(call(postJson(A + "remove/" + a, null), 409).path("errorCode").asText()).isEqualTo("AUTHORITY_IN_USE");
        postData(A + "remove/" + a + "?cascade=true", null);
        call(get(A + "detail/" + a), 404);
        long version = getData("/api/items/detail/" + itemKey + "/versions").get(0).path("itemVersionKey").asLong();
        // Cascade empties the type's list in the item's latest version: with type 3 and key 7,
        // {"3":[{"key":7,"name":"n"}]} becomes {"3":[]}.
        assertThat(getData("/api/items/detail/" + version).path("authorityData").asText()).isEqualTo("{\"" + t + "\":[]}");

        long p = create(uniq("Auth"), t);
        long project = postData("/api/acquisition/project/regist", Map.of("projectName", uniq("Project"), "authorityKeys", List.of(p)))
                .path("projectKey").asLong();
        assertThat(call(postJson(A + "remove/" + p, null), 409).path("errorCode").asText()).isEqualTo("AUTHORITY_IN_USE");
        postData(A + "remove/" + p + "?cascade=true", null);
        // For a project, cascade removes the key from authorityKeys, leaving the list empty.
        assertThat(getData("/api/acquisition/project/detail/" + project).path("authorityKeys").size()).isZero();
    }
}
