package com.torlaren.copyright;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

class CopyrightApiTest extends ApiTestSupport {

    static final String P = "/api/reference/copyright/";

    /**
     * Registers an authority and returns its key; the test uses one as author and one as rights
     * holder.
     */
    long authority(String name) throws Exception {
        return postData("/api/reference/authority/regist", Map.of("authoritiesName", name)).path("authoritiesKey").asLong();
    }

    @Test
    void copyrightWithLinksIsListedFromTheViewEditedExportedAndRemoved() throws Exception {
        String name = uniq("Mural");
        String author = uniq("Author"), holder = uniq("Holder");
        long a = authority(author), h = authority(holder);
        // Links a as author and h as rights holder, with two rights types whose order the detail
        // keeps.
        Map<String, Object> body = new HashMap<>(Map.of("copyrightName", name, "agreementDate", "2024-03-01", "isActive", "Y",
                "authorityKeys", List.of(a), "rightsHolderKeys", List.of(h), "rightsTypeKeys", List.of("REPRODUCTION", "PUBLIC_TRANSMISSION"),
                "rightsDateStart", "2024-01-01", "rightsDateEnd", "2030-12-31"));
        long key = postData(P + "regist", body).path("copyrightKey").asLong();

        JsonNode d = getData(P + "detail/" + key);
        // The access id is the key padded to ten digits, so key 7 gives CP-0000000007.
        assertThat(d.path("accessId").asText()).isEqualTo(String.format("CP-%010d", key));
        assertThat(d.path("authorities").get(0).path("name").asText()).isEqualTo(author);
        assertThat(d.path("rightsHolders").get(0).path("key").asLong()).isEqualTo(h);
        assertThat(d.path("rightsTypeKeys").toString()).isEqualTo("[\"REPRODUCTION\",\"PUBLIC_TRANSMISSION\"]");

        JsonNode row = getData(P + "list?author=" + author).path("listData").get(0);
        assertThat(row.path("copyrightKey").asLong()).isEqualTo(key);
        // In a list row, authorities is text holding an array of keys, and rightsTypes holds
        // display names instead of codes.
        assertThat(row.path("authorities").asText()).isEqualTo("[" + a + "]");
        assertThat(row.path("rightsTypes").asText()).isEqualTo("[\"Reproduction\",\"Public Transmission\"]");
        assertThat(row.path("rightsDateEnd").asText()).isEqualTo("2030-12-31");
        for (String filter : List.of("authorityName=" + holder, "keyword=" + name, "accessId=CP-" + key, "acquiredRights=PUBLIC_TRANSMISSION&keyword=" + name)) {
            assertThat(getData(P + "list?" + filter).path("listData")).as(filter).extracting(r -> r.path("copyrightKey").asLong()).contains(key);
        }
        assertThat(getData(P + "list?author=" + holder).path("listData")).isEmpty();
        assertThat(getData(P + "list?isActive=N&keyword=" + name).path("listData")).isEmpty();

        // The edit sends no rightsHolderKeys and the detail then lists none, so a link list left
        // out of a modify is cleared.
        postData(P + "modify/" + key, Map.of("copyrightName", name + "x", "isActive", "N", "authorityKeys", List.of(h), "rightsTypeKeys", List.of("RENTAL")));
        d = getData(P + "detail/" + key);
        assertThat(d.path("authorities").get(0).path("key").asLong()).isEqualTo(h);
        assertThat(d.path("rightsHolders")).isEmpty();
        assertThat(d.path("rightsTypeKeys").toString()).isEqualTo("[\"RENTAL\"]");
        assertThat(getData(P + "list?isActive=N&keyword=" + name + "x").path("listData").get(0).path("rightsTypes").asText())
                .isEqualTo("[\"Rental\"]");

        // The export sheet has its header in row 0 and the single match in row 1, with the name in
        // column 3 and the rights type name in column 6.
        byte[] xlsx = send(get(P + "export?keyword=" + name + "x")).getContentAsByteArray();
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            Sheet s = wb.getSheet("Copyright List");
            assertThat(s.getLastRowNum()).isEqualTo(1);
            assertThat(s.getRow(1).getCell(3).getStringCellValue()).isEqualTo(name + "x");
            assertThat(s.getRow(1).getCell(6).getStringCellValue()).isEqualTo("Rental");
        }

        call(postJson("/api/reference/authority/remove/" + h, null), 409);
        postData(P + "remove/" + key, null);
        call(get(P + "detail/" + key), 404);
        // the authority is free again once the copyright and its links are gone
        postData("/api/reference/authority/remove/" + h, null);
    }

    @Test
    void badRequestsAreRefused() throws Exception {
        JsonNode errors = call(postJson(P + "regist", Map.of("isNoDate", "X")), 400).path("errors");
        assertThat(errors.path("copyrightName").asText()).isNotBlank().doesNotContain("{");
        assertThat(errors.has("isNoDate")).isTrue();
        call(postJson(P + "regist", Map.of("copyrightName", uniq("Cp"), "authorityKeys", List.of(Long.MAX_VALUE))), 404);
        call(postJson(P + "regist", Map.of("copyrightName", uniq("Cp"), "rightsAcType", "abc")), 400);
        call(postJson(P + "modify/" + Long.MAX_VALUE, Map.of("copyrightName", "x")), 404);
    }
}
