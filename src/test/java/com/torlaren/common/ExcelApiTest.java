package com.torlaren.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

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

import com.torlaren.support.ApiTestSupport;

class ExcelApiTest extends ApiTestSupport {

    /** Every cell text of the first sheet, one string a row */
    List<String> rows(String url) throws Exception {
        MockHttpServletResponse res = send(get(url));
        assertThat(res.getStatus()).as(url).isEqualTo(200);
        List<String> rows = new ArrayList<>();
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(res.getContentAsByteArray()))) {
            Sheet sheet = wb.getSheetAt(0);
            for (Row row : sheet) {
                StringBuilder sb = new StringBuilder();
                row.forEach(c -> sb.append(new DataFormatter().formatCellValue(c)).append('|'));
                rows.add(sb.toString());
            }
        }
        assertThat(rows.get(0)).as(url).doesNotContain("${");
        return rows;
    }

    @Test
    void everyCodeDownloadsItsRowsFilteredByTheQuery() throws Exception {
        for (String code : List.of("EXL01", "EXL02", "EXL03", "EXL04", "EXL05", "EXL06", "EXL07", "EXL08", "EXL09", "EXL10",
                "EXL11", "EXL12", "EXL13", "EXL14")) {
            assertThat(rows("/api/common/excel/download/" + code)).as(code).allMatch(r -> !r.contains("${"));
        }
        String a = uniq("XlsA"), b = uniq("XlsB");
        postData("/api/reference/authority/regist", Map.of("authoritiesName", a));
        postData("/api/reference/authority/regist", Map.of("authoritiesName", b));
        assertThat(rows("/api/common/excel/download/EXL04?authoritiesName=" + a)).hasSize(2).last().asString().contains(a);

        String name = uniq("XlsCp");
        postData("/api/reference/copyright/regist", Map.of("copyrightName", name, "rightsTypeKeys", List.of("RENTAL", "EXHIBITION")));
        List<String> cp = rows("/api/common/excel/download/EXL05?keyword=" + name + "&isActive=");
        assertThat(cp).hasSize(2);
        assertThat(cp.get(1)).contains(name + "|").contains("|Rental, Exhibition|");
        assertThat(rows("/api/common/excel/download/EXL11?keyword=admin")).anyMatch(r -> r.startsWith("admin|"));

        call(get("/api/common/excel/download/EXL99"), 409);
    }

    @Test
    void blankIngestFormsDownloadAndBadNamesAreRefused() throws Exception {
        for (String type : List.of("movable", "immovable", "intangible", "documentary")) {
            assertThat(rows("/api/common/excel/template/ingest-" + type))
                    .containsExactly("itemName|institutionId|authorityPerson|authorityRegion|copyrightType|objectNames|zipName|");
        }
        call(get("/api/common/excel/template/ingest.movable"), 400);
        call(get("/api/common/excel/template/nothere"), 404);
    }
}
