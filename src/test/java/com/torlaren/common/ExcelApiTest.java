/*
 * Checks the spreadsheet downloads over HTTP, reading the first sheet of each returned workbook
 * back as text rows. One test puts one record in each area under a shared uniq word, then
 * downloads every export code from EXL01 to EXL14 and expects a row holding that word, or the
 * padded id where the row shows no name. It then checks query filters, the rights-type column and
 * an unknown code. The other test checks the four blank ingest templates and the answers for bad
 * template names.
 */
package com.torlaren.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import com.torlaren.support.ApiTestSupport;

class ExcelApiTest extends ApiTestSupport {

    /** Every cell text of the first sheet, one string a row */
    List<String> rows(String url) throws Exception {
        // The response comes from send, so its status is asserted here before the bytes are parsed
        // as an XLSX workbook.
        MockHttpServletResponse res = send(get(url));
        assertThat(res.getStatus()).as(url).isEqualTo(200);
        List<String> rows = new ArrayList<>();
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(res.getContentAsByteArray()))) {
            Sheet sheet = wb.getSheetAt(0);
            for (Row row : sheet) {
                StringBuilder sb = new StringBuilder();
                // DataFormatter gives each cell's displayed text, and each cell is followed by a
                // bar, so cells A and B read A|B|.
                row.forEach(c -> sb.append(new DataFormatter().formatCellValue(c)).append('|'));
                rows.add(sb.toString());
            }
        }
        // The header row must keep no unfilled placeholder from its template.
        assertThat(rows.get(0)).as(url).doesNotContain("${");
        return rows;
    }

    @Test
    void everyCodeDownloadsItsRowsFilteredByTheQuery() throws Exception {
        // one row of each list, each holding w (a group has no name until it is confirmed and the audit trail names the
        // storage by number: those rows hold their numbers)
        String w = uniq("Xls");
        long storage = postData("/api/acquisition/storage/regist", Map.of("storageName", w)).path("storageKey").asLong();
        postData("/api/acquisition/box/regist", Map.of("boxName", w, "storageKey", storage));
        postData("/api/acquisition/inventory/regist", Map.of("userKey", 1, "storageKey", storage));
        postData("/api/acquisition/project/regist", Map.of("projectName", w, "startDate", "2024-03-01", "endDate", "2024-09-30"));
        postData("/api/resource/hierarchy/regist", Map.of("level", "COLLECTION", "hierarchyName", w));
        postData("/api/items/regist", Map.of("itemName", w, "categoryType", "movable", "publicVisibility", "PUBLIC"));
        postData("/api/items/drafts/regist", Map.of("itemName", w, "categoryType", "documentary", "draftStep", "1/4"));
        // A one-byte PDF named after w is enough to give the digital object export a row holding
        // w.
        call(multipart("/api/items/digital-objects/regist").file(new MockMultipartFile("file", w + ".pdf", "application/pdf", new byte[] {1})), 200);
        postData("/api/reference/authority/regist", Map.of("authoritiesName", w));
        postData("/api/reference/copyright/regist", Map.of("copyrightName", w));
        postData("/api/admin/users/regist", Map.of("loginId", w, "password", "pass-" + w, "userName", w, "email", w + "@example.org",
                "roleKey", 2, "instKey", 1));
        // The group comes from a one-row CSV; its key is kept to build the id its export row
        // shows.
        long group = call(multipart("/api/groups/regist").file(new MockMultipartFile("file", "g.csv", "text/csv",
                ("itemName\n" + w + "-g\n").getBytes())).param("type", "movable"), 200).path("data").path("resourceGroupKey").asLong();
        for (String code : List.of("EXL01", "EXL02", "EXL03", "EXL04", "EXL05", "EXL06", "EXL07", "EXL08", "EXL09", "EXL10",
                "EXL11", "EXL12", "EXL13", "EXL14")) {
            // Two codes are matched by id instead of w: key 42 gives GP-0000000042| for the group
            // and ST-0000000042| for the storage, the trailing bar marking the end of the cell.
            String made = Map.of("EXL02", String.format("GP-%010d|", group), "EXL12", String.format("ST-%010d|", storage))
                    .getOrDefault(code, w);
            // Beyond the header, every data row must also be free of placeholders.
            assertThat(rows("/api/common/excel/download/" + code)).as(code).anyMatch(r -> r.contains(made)).allMatch(r -> !r.contains("${"));
        }
        String a = uniq("XlsA"), b = uniq("XlsB");
        postData("/api/reference/authority/regist", Map.of("authoritiesName", a));
        postData("/api/reference/authority/regist", Map.of("authoritiesName", b));
        // Filtering by a's name leaves the header plus one data row, so b's row is left out.
        assertThat(rows("/api/common/excel/download/EXL04?authoritiesName=" + a)).hasSize(2).last().asString().contains(a);

        String name = uniq("XlsCp");
        postData("/api/reference/copyright/regist", Map.of("copyrightName", name, "rightsTypeKeys", List.of("RENTAL", "EXHIBITION")));
        List<String> cp = rows("/api/common/excel/download/EXL05?keyword=" + name + "&isActive=");
        assertThat(cp).hasSize(2);
        // Rights type codes are exported as display names joined by a comma and a space, in the
        // order they were sent.
        assertThat(cp.get(1)).contains(name + "|").contains("|Rental, Exhibition|");
        assertThat(rows("/api/common/excel/download/EXL11?keyword=admin")).anyMatch(r -> r.startsWith("admin|"));

        // An unknown export code is answered with 409.
        call(get("/api/common/excel/download/EXL99"), 409);
    }

    @Test
    void blankIngestFormsDownloadAndBadNamesAreRefused() throws Exception {
        for (String type : List.of("movable", "immovable", "intangible", "documentary")) {
            // Each ingest type's template holds only the same header row, with the columns a group
            // CSV uses.
            assertThat(rows("/api/common/excel/template/ingest-" + type))
                    .containsExactly("itemName|institutionId|authorityPerson|authorityRegion|copyrightType|objectNames|zipName|");
        }
        // A dot in place of the hyphen is refused with 400, while an unknown plain name gives 404.
        call(get("/api/common/excel/template/ingest.movable"), 400);
        call(get("/api/common/excel/template/nothere"), 404);
    }
}
