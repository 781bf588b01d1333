/*
 * Streams xlsx downloads built from classpath templates. excelDownload maps a path code to an
 * ExcelFormCallCode, asks ExcelService for that form's data map, fills the form's template through
 * ExcelGenerator, and returns the bytes as an attachment named after the form's export name.
 * excelTemplateDownload serves a workbook from the excel/ classpath folder through the generator
 * with no data map. The private helper builds the same response shape from a code but hands the
 * generator an empty map.
 */
package com.torlaren.domain.common.controller;

import com.torlaren.domain.common.model.BaseDto;
import com.torlaren.domain.common.service.ExcelService;
import com.torlaren.global.error.exception.BusinessException;
import com.torlaren.global.swagger.annotation.ApiDocumentResponse;
import com.torlaren.global.utils.excel.ExcelFormCallCode;
import com.torlaren.global.utils.excel.ExcelGenerator;
import com.torlaren.global.utils.object.EcoStringUtil;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/common")
public class ExcelController {

    private static final Logger log = LoggerFactory.getLogger(ExcelController.class);

    private final ExcelService excelService;

    @ApiDocumentResponse
    @Operation(summary = "엑셀 다운로드 API", description = "View에서 코드 설정 후, 백엔드 로직에서 분기 처리 진행 후 사용 \n 엑셀 코드는 ExcelFormCallCode Enum 참고", tags = "엑셀 API")
    @GetMapping("/excel/download/{code}")
    public ResponseEntity<?> excelDownload(HttpServletRequest request, @PathVariable("code") String code,
                                           @RequestParam Map<String, Object> param) throws Exception {

        // This map is replaced wholesale by the service result below; all query parameters of the
        // request are forwarded to the service as param.
        Map<String, Object> excelMap = new HashMap<>();

        if (EcoStringUtil.isEmpty(code)) {
            throw new IllegalArgumentException("엑셀 코드를 입력해 주세요.");
        }

        // An empty code was already rejected with IllegalArgumentException; a non-empty code that
        // matches no form gets null here and becomes a BusinessException.
        ExcelFormCallCode excelFormEnum = ExcelFormCallCode.getExcelFormEnum(code);

        if (excelFormEnum == null) {
            throw new BusinessException("요청하신 엑셀코드가 존재하지 않습니다.");
        }

        excelMap = excelService.getExcelDataByExcelCode(excelFormEnum, param);

        String templateURI = excelFormEnum.getTemplatePath();

        log.debug("template URI :" + templateURI);

        // The service query has already run at this point, so a form without a template path still
        // fetches its data before failing with the generic EX01 exception.
        if (templateURI == null) {
            throw new Exception("엑셀다운로드 중 오류가 발생 했습니다. [EX01]");
        }

        ClassPathResource classPathResource = new ClassPathResource(templateURI);
        String excelExportName = excelFormEnum.getExcelExportName();
        // The export name is URL-encoded for the Content-Disposition header so non-ASCII
        // characters travel as percent escapes.
        excelExportName = URLEncoder.encode(excelExportName, "UTF-8");

        // getInputStream throws if the template path is not on the classpath; the filled workbook
        // comes back whole in memory as a byte stream.
        ByteArrayInputStream in = ExcelGenerator.getFormedExcelData(classPathResource.getInputStream(), excelMap);

        HttpHeaders headers = new HttpHeaders();
        // The xlsx MIME type and the .xlsx suffix are set explicitly because the body is a bare
        // stream carrying no type of its own.
        headers.add("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Content-Disposition", "attachment; filename=" + excelExportName + ".xlsx");

        return ResponseEntity
                .ok()
                .headers(headers)
                .body(new InputStreamResource(in));
    }

    @ApiDocumentResponse
    @Operation(summary = "엑셀 템플릿 다운로드 API", description = "resources/excel/ 디렉토리의 xlsx 파일을 그대로 다운로드", tags = "엑셀 API")
    @GetMapping("/excel/template/{filename}")
    public ResponseEntity<?> excelTemplateDownload(@PathVariable("filename") String filename) throws Exception {
        // 파일명 허용 문자 검증
        if (!filename.matches("[a-zA-Z0-9_-]+")) {
            throw new IllegalArgumentException("잘못된 파일명입니다.");
        }

        // The pattern above admits only letters, digits, underscores and hyphens, so the name
        // holds no dots or slashes and resolves to one file directly under excel/; for example
        // order_form becomes excel/order_form.xlsx, and a name with no such file fails when its
        // stream is opened.
        ClassPathResource resource = new ClassPathResource("excel/" + filename + ".xlsx");
        String encodedName = URLEncoder.encode(filename, "UTF-8");
        // Uses the generator overload that takes no data map.
        ByteArrayInputStream in = ExcelGenerator.getFormedExcelData(resource.getInputStream());

        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Content-Disposition", "attachment; filename=" + encodedName + ".xlsx");

        return ResponseEntity
                .ok()
                .headers(headers)
                .body(new InputStreamResource(in));
    }


    /**
     * Repeats the validation, template lookup and header setup of excelDownload, but the generator
     * receives the freshly created empty map.
     */
    private ResponseEntity<InputStreamResource> getInputStreamResourceResponseEntity(HttpServletRequest request, String code, BaseDto<?> params) throws Exception {
        Map<String, Object> excelMap = new HashMap<>();

        if (EcoStringUtil.isEmpty(code)) {
            throw new IllegalArgumentException("엑셀 코드를 입력해 주세요.");
        }

        ExcelFormCallCode excelFormEnum = ExcelFormCallCode.getExcelFormEnum(code);

        if (excelFormEnum == null) {
            throw new BusinessException("요청하신 엑셀코드가 존재하지 않습니다.");
        }
        String templateURI = excelFormEnum.getTemplatePath();

        log.debug("template URI :" + templateURI);

        if (templateURI == null) {
            throw new Exception("엑셀다운로드 중 오류가 발생 했습니다. [EX01]");
        }

        ClassPathResource classPathResource = new ClassPathResource(templateURI);
        String excelExportName = excelFormEnum.getExcelExportName();
        excelExportName = URLEncoder.encode(excelExportName, "UTF-8");

        ByteArrayInputStream in = ExcelGenerator.getFormedExcelData(classPathResource.getInputStream(), excelMap);

        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        headers.add("Content-Disposition", "attachment; filename=" + excelExportName + ".xlsx");

        return ResponseEntity
                .ok()
                .headers(headers)
                .body(new InputStreamResource(in));
    }

    public ExcelController(final ExcelService excelService) {this.excelService = excelService;}
}
