/*
 * Follows one digital object from upload through the items endpoint to its list row, download and
 * removal. JdbcTemplate reads what the API does not return: the download log, the stored file path
 * and the link rows to items.
 */
package com.torlaren.digital;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

class DigitalObjectApiTest extends ApiTestSupport {

    static final String P = "/api/reference/digital-object/";

    /**
     * Direct database access for rows the API does not expose.
     */
    @Autowired
    JdbcTemplate jdbc;

    @Test
    void objectUploadedThroughItemsIsListedDownloadedWithLogAndRemovedWithItsLinks() throws Exception {
        String name = uniq("scan") + ".pdf";
        byte[] content = ("content of " + name).getBytes(StandardCharsets.UTF_8);
        long key = call(multipart("/api/items/digital-objects/regist").file(new MockMultipartFile("file", name, "application/pdf", content))
                .param("description", "Mural scan"), 200).path("data").path("digitalObjectKey").asLong();

        // All filters together must still match: name keyword, extension, registering user and a
        // start date long past.
        JsonNode row = getData(P + "list?keyword=" + name + "&fileExt=pdf&register=Admin&regDateFrom=2000-01-01").path("listData").get(0);
        assertThat(row.path("digitalObjectKey").asLong()).isEqualTo(key);
        // The access id pads the key to ten digits, so key 3 gives DO-0000000003.
        assertThat(row.path("accessId").asText()).isEqualTo(String.format("DO-%010d", key));
        assertThat(row.path("institutionName").asText()).isNotBlank();
        // Either a different extension or an end date before the upload leaves the list empty.
        assertThat(getData(P + "list?keyword=" + name + "&fileExt=png").path("listData")).isEmpty();
        assertThat(getData(P + "list?keyword=" + name + "&regDateTo=2000-01-01").path("listData")).isEmpty();

        // The forwarded header carries two addresses, and the log stores the first, 10.9.8.7.
        MockHttpServletResponse res = send(get(P + "download/" + key).header("X-Forwarded-For", "10.9.8.7, 10.0.0.1"));
        assertThat(res.getStatus()).isEqualTo(200);
        assertThat(res.getContentAsByteArray()).isEqualTo(content);
        assertThat(res.getHeader("Content-Disposition")).contains(name);
        assertThat(jdbc.queryForObject("SELECT ip_address FROM digital_object_download_log WHERE file_id = ?", String.class, key))
                .isEqualTo("10.9.8.7");

        long hierarchy = postData("/api/resource/hierarchy/regist", Map.of("level", "COLLECTION", "hierarchyName", uniq("Coll")))
                .path("hierarchyKey").asLong();
        // Links the object to a new item as its thumbnail, through a JSON array sent as a string,
        // so removal has a link row to clear.
        postData("/api/items/regist", Map.of("hierarchyKey", hierarchy, "itemName", uniq("Item"), "categoryType", "movable",
                "digitalObjectData", "[{\"digitalObjectKey\":" + key + ",\"isThumbnail\":\"Y\"}]"));
        // The file path is read before removal so the file can be checked as deleted afterwards.
        String path = jdbc.queryForObject("SELECT file_path FROM digital_object WHERE digital_object_key = ?", String.class, key);

        postData(P + "remove/" + key, null);
        // Removal clears the item links and deletes the file; after it, both a download and a
        // second remove of the key give 404.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM item_digital_object WHERE digital_object_key = ?", Integer.class, key)).isZero();
        assertThat(new java.io.File(path)).doesNotExist();
        call(get(P + "download/" + key), 404);
        call(postJson(P + "remove/" + key, null), 404);
    }
}
