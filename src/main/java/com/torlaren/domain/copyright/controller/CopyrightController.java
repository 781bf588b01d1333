package com.torlaren.domain.copyright.controller;

import com.torlaren.domain.copyright.dto.request.CopyrightCreateRequest;
import com.torlaren.domain.copyright.dto.request.CopyrightSearchCondition;
import com.torlaren.domain.copyright.dto.request.CopyrightUpdateRequest;
import com.torlaren.domain.copyright.dto.response.CopyrightListResponse;
import com.torlaren.domain.copyright.service.CopyrightService;
import com.torlaren.global.model.RestResponse;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;
import com.fasterxml.jackson.core.type.TypeReference;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
@RequestMapping("/api/reference/copyright")
@Tag(name = "저작권 API", description = "저작권 관리 CRUD")
public class CopyrightController {

    private static final Logger log = LoggerFactory.getLogger(CopyrightController.class);
    /**
     * Final, so the Lombok-generated constructor receives it by injection; every endpoint
     * delegates to it.
     */
    private final CopyrightService copyrightService;

    @ApiDocumentResponse
    @Operation(summary = "저작권 리스트 조회", description = "저작권명 통합 검색 + 페이징 (page는 1부터)")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute CopyrightSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size) {
        return new RestResponse(copyrightService.getList(cond, page, size));
    }

    @ApiDocumentResponse
    @Operation(summary = "저작권 상세 조회")
    @GetMapping("/detail/{copyrightKey}")
    public RestResponse detail(@PathVariable Long copyrightKey) {
        return new RestResponse(copyrightService.getDetail(copyrightKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "저작권 등록")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody CopyrightCreateRequest request) {
        // The service returns the new record's key, which goes back to the client as a one-entry
        // map; Map.of throws NullPointerException if that key is null.
        Long copyrightKey = copyrightService.create(request);
        return new RestResponse(Map.of("copyrightKey", copyrightKey));
    }

    @ApiDocumentResponse
    @Operation(summary = "저작권 수정")
    @PostMapping("/modify/{copyrightKey}")
    public RestResponse modify(
            @PathVariable Long copyrightKey,
            @Valid @RequestBody CopyrightUpdateRequest request) {
        // The body is validated before this runs; on success the reply is a plain OK with no data.
        copyrightService.update(copyrightKey, request);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "저작권 삭제")
    @PostMapping("/remove/{copyrightKey}")
    public RestResponse remove(@PathVariable Long copyrightKey) {
        copyrightService.delete(copyrightKey);
        return RestResponse.OK();
    }

    @ApiDocumentResponse
    @Operation(summary = "저작권 목록 엑셀 다운로드")
    @GetMapping("/export")
    public void export(HttpServletResponse response, @ModelAttribute CopyrightSearchCondition cond) throws Exception {
        // The same search condition type as the list endpoint is used, but without paging, so
        // every matching row is exported.
        List<CopyrightListResponse> data = copyrightService.getExportList(cond);

        // 현재 날짜를 'yyyyMMdd' 포맷으로 생성
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());

        // 파일명 생성 및 인코딩
        String filename = URLEncoder.encode(today + "_기준데이터_저작권_목록.xlsx", "UTF-8");

        // Both headers are set before anything is written, because headers can no longer change
        // once the workbook bytes commit the response.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition", "attachment; filename=" + filename);

        // Try-with-resources closes the workbook after it is written; the servlet output stream
        // itself is never closed here.
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            Sheet sheet = wb.createSheet("Copyright List");

            // 헤더 셀 스타일 생성 (연한 회색 배경 + 두꺼운 글씨)
            CellStyle headerStyle = wb.createCellStyle();
            // A single shared style object is reused for every header cell rather than one per
            // cell.
            headerStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            Font headerFont = wb.createFont();
            headerFont.setBold(true);
            headerStyle.setFont(headerFont);
            headerStyle.setBorderBottom(BorderStyle.THIN);

            // 헤더 생성
            String[] headers = {"No.", "Access ID", "Copyright ID", "Copyright Name", "Relationship to Author", "Right Ac. Type", "Rights Type", "Rights Date"};
            // The header takes row index 0, which is why data rows are written at i + 1.
            Row headerRow = sheet.createRow(0);
            for (int i = 0; i < headers.length; i++) {
                Cell cell = headerRow.createCell(i);
                cell.setCellValue(headers[i]);
                cell.setCellStyle(headerStyle);
                // Each width is in POI's units of 1/256 of a character, so 5000 is roughly 19
                // characters.
                sheet.setColumnWidth(i, 5000); // 기본 열 너비 확장
            }
            // These overrides must come after the loop, or the loop's 5000 would overwrite them.
            sheet.setColumnWidth(3, 8000); // Copyright Name은 더 넓게
            sheet.setColumnWidth(6, 7000); // Rights Type 넓게
            sheet.setColumnWidth(7, 7000); // Rights Date 넓게

            // JSON 배열 파싱을 위한 ObjectMapper
            com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();

            // 데이터 입력 (rightsTypes는 행마다 개별 예외처리)
            for (int i = 0; i < data.size(); i++) {
                CopyrightListResponse item = data.get(i);
                Row row = sheet.createRow(i + 1);

                // The No. column is a 1-based running count of the export order, not a stored key.
                row.createCell(0).setCellValue(i + 1);
                row.createCell(1).setCellValue(item.accessId() != null ? item.accessId() : "");
                // The key is written as a numeric cell, so a missing key shows as 0 rather than an
                // empty cell.
                row.createCell(2).setCellValue(item.copyrightKey() != null ? item.copyrightKey().doubleValue() : 0.0);
                row.createCell(3).setCellValue(item.copyrightName() != null ? item.copyrightName() : "");
                row.createCell(4).setCellValue(item.relationshipToAuthorName() != null ? item.relationshipToAuthorName() : "");
                row.createCell(5).setCellValue(item.rightsAcTypeName() != null ? item.rightsAcTypeName() : "");

                // rightsTypes arrives as a JSON array string; it is shown as "-" when null, blank
                // or exactly "[]".
                String rightsTypesStr = "-";
                if (item.rightsTypes() != null && !item.rightsTypes().isBlank() && !item.rightsTypes().equals("[]")) {
                    try {
                        // A value like ["A","B"] becomes "A, B"; any parse failure falls back to
                        // the raw text, so one bad row never aborts the whole export.
                        List<String> types = mapper.readValue(item.rightsTypes(), new TypeReference<List<String>>() {});
                        rightsTypesStr = String.join(", ", types);
                    } catch (Exception e) {
                        rightsTypesStr = item.rightsTypes();
                    }
                }
                row.createCell(6).setCellValue(rightsTypesStr);

                String dateStr = "-";
                // Only a start gives just the start text, only an end gives just the end text,
                // both give "start ~ end", and neither leaves "-".
                if (item.rightsDateStart() != null || item.rightsDateEnd() != null) {
                    String s = item.rightsDateStart() != null ? item.rightsDateStart().toString() : "";
                    String e = item.rightsDateEnd() != null ? item.rightsDateEnd().toString() : "";

                    // 시작일과 종료일이 모두 있으면 ~ 추가, 없으면 하나만 표시
                    dateStr = (!s.isEmpty() && !e.isEmpty()) ? s + " ~ " + e : s + e;
                }
                row.createCell(7).setCellValue(dateStr);
            }

            // The whole workbook is serialised in one call and then flushed so the client receives
            // the full file.
            wb.write(response.getOutputStream());
            response.getOutputStream().flush();
        }
    }
}
