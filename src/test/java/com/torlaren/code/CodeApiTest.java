package com.torlaren.code;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

class CodeApiTest extends ApiTestSupport {

    /**
     * Base paths of the category and article endpoints.
     */
    static final String C = "/api/code/category/", A = "/api/code/article/";

    long category(String code) throws Exception {
        for (JsonNode c : getData(C + "list?size=100&groupCode=COPYRIGHTS").path("listData")) {
            if (code.equals(c.path("code").asText())) return c.path("categoryCodeKey").asLong();
        }
        throw new AssertionError(code + " not seeded");
    }

    @Test
    void categoriesAreSeededAndCanBeCreatedEditedAndRemoved() throws Exception {
        assertThat(getData(C + "list?groupCode=COPYRIGHTS").path("listData")).extracting(c -> c.path("code").asText())
                .contains("RELATIONSHIP_TO_AUTHOR", "RIGHTS_AC_TYPE");
        String name = uniq("Cat");
        long key = postData(C + "regist", Map.of("groupCode", "ITEM", "categoryCodeName", name, "sortOrder", 7)).path("categoryCodeKey").asLong();
        // The same name under a different groupCode is still refused with 409, so names are unique
        // across groups, not just within one.
        call(postJson(C + "regist", Map.of("groupCode", "AUTHORITIES", "categoryCodeName", name)), 409);
        // A missing name gives 400 with an errors object keyed by field, here categoryCodeName.
        assertThat(call(postJson(C + "regist", Map.of("groupCode", "ITEM")), 400).path("errors").has("categoryCodeName")).isTrue();

        postData(C + "modify/" + key, Map.of("categoryCodeName", name + "x", "sortOrder", 8, "isActive", "N"));
        JsonNode row = getData(C + "list?groupCode=ITEM&keyword=" + name + "x").path("listData").get(0);
        assertThat(row.path("sortOrder").asLong()).isEqualTo(8);
        assertThat(row.path("isActive").asText()).isEqualTo("N");
        // The detail carries the key of the user who registered the category.
        assertThat(getData(C + "detail/" + key).path("userKey").asLong()).isPositive();

        long article = postData(A + "regist", Map.of("categoryCodeKey", key, "articleCodeName", uniq("Art"))).path("articleCodeKey").asLong();
        // Removal is refused while the category holds an article; once that article is removed,
        // the category removal succeeds.
        call(postJson(C + "remove/" + key, null), 409);
        postData(A + "remove/" + article, null);
        postData(C + "remove/" + key, null);
        call(get(C + "detail/" + key), 404);
    }

    @Test
    void articleCodeUsedByCopyrightIsInUseAndKeptByRemoveAndBulkUpdate() throws Exception {
        long acType = category("RIGHTS_AC_TYPE");
        String name = uniq("Used");
        long used = postData(A + "regist", Map.of("categoryCodeKey", acType, "articleCodeName", name)).path("articleCodeKey").asLong();
        call(postJson(A + "regist", Map.of("categoryCodeKey", acType, "articleCodeName", name)), 409);
        postData("/api/reference/copyright/regist", Map.of("copyrightName", uniq("Cp"), "rightsAcType", String.valueOf(used)));

        JsonNode list = getData(A + "list?size=1000&categoryCodeKey=" + acType).path("listData");
        assertThat(list).filteredOn(a -> a.path("articleCodeKey").asLong() == used).extracting(a -> a.path("isInUse").asBoolean())
                .containsExactly(true);
        call(postJson(A + "remove/" + used, null), 409);
        // a bulk update that leaves the used code out must fail as a whole
        call(postJson(A + "bulk-update", Map.of("categoryCodeKey", acType, "updates", List.of())), 409);
        // The refused bulk update left the used code's name as it was, so none of that request was
        // applied.
        assertThat(getData(A + "detail/" + used).path("articleCodeName").asText()).isEqualTo(name);

        String fresh = uniq("Bulk");
        List<Map<String, Object>> updates = new java.util.ArrayList<>();
        // Resends every current row of the category with its key and name, so this time the used
        // code is kept.
        for (JsonNode a : list) {
            updates.add(Map.of("articleCodeKey", a.path("articleCodeKey").asLong(), "articleCodeName", a.path("articleCodeName").asText(),
                    "categoryCodeKey", acType));
        }
        String top = uniq("Top");
        updates.add(Map.of("articleCodeName", top)); // a new row may leave its category to the request's
        updates.add(Map.of("articleCodeName", fresh, "categoryCodeKey", acType));
        postData(A + "bulk-update", Map.of("categoryCodeKey", acType, "updates", updates));
        JsonNode created = getData(A + "list?categoryCodeKey=" + acType + "&keyword=" + fresh).path("listData").get(0);
        // The fresh row is last in the updates and its sortOrder equals its one-based position:
        // with 5 existing rows plus the two new ones, updates.size() is 7 and so is its sortOrder.
        assertThat(created.path("sortOrder").asLong()).isEqualTo(updates.size());
        // The row sent without categoryCodeKey was still created under acType, the request's
        // category.
        assertThat(getData(A + "list?categoryCodeKey=" + acType + "&keyword=" + top).path("listData")).hasSize(1);
    }

    @Test
    void codePagesOpen() throws Exception {
        // Each admin page must answer 200 without the error page's title; the paths ending in 1
        // open the row with key 1.
        for (String page : List.of("/reference/codes", "/code/category-list", "/code/category/1", "/code/category/regist",
                "/code/category/edit/1", "/code/article-list", "/code/article/1", "/code/article/regist", "/code/article/edit/1")) {
            MockHttpServletResponse res = mvc.perform(get(page).cookie(admin()).accept(MediaType.TEXT_HTML)).andReturn().getResponse();
            assertThat(res.getStatus()).as(page).isEqualTo(200);
            assertThat(res.getContentAsString()).as(page).doesNotContain("<title>Error - Arko</title>");
        }
    }
}
