/*
 * Exposes JSON endpoints under /api/code/article for listing, reading, creating, changing,
 * deleting and bulk-updating article codes. Each handler passes its input straight to
 * ArticleCodeService and wraps what comes back in a RestResponse. Reads use GET, and every write
 * is a POST whose action is named in the path. @Valid bodies are checked against their bean
 * constraints before the service runs, so a failing body never reaches it.
 */
package com.torlaren.domain.code.controller;

import com.torlaren.domain.code.dto.request.ArticleCodeBulkUpdateRequest;
import com.torlaren.domain.code.dto.request.ArticleCodeCreateRequest;
import com.torlaren.domain.code.dto.request.ArticleCodeSearchCondition;
import com.torlaren.domain.code.dto.request.ArticleCodeUpdateRequest;
import com.torlaren.domain.code.service.ArticleCodeService;
import com.torlaren.global.model.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "ArticleCode", description = "아티클 코드 관리")
@Slf4j
@RestController
@RequestMapping("/api/code/article")
@RequiredArgsConstructor
public class ArticleCodeController {

    private final ArticleCodeService articleCodeService;

    @Operation(summary = "아티클 코드 리스트 조회")
    @GetMapping("/list")
    public RestResponse list(
            @ModelAttribute ArticleCodeSearchCondition cond,
            @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int size) {
        // Search fields bind from query parameters into the record; page and size fall back to 1
        // and 10 when absent and reach the service unchanged.
        return new RestResponse(articleCodeService.getList(cond, page, size));
    }

    @Operation(summary = "아티클 코드 상세 조회")
    @GetMapping("/detail/{articleCodeKey}")
    public RestResponse detail(@PathVariable Long articleCodeKey) {
        return new RestResponse(articleCodeService.getDetail(articleCodeKey));
    }

    @Operation(summary = "아티클 코드 등록")
    @PostMapping("/regist")
    public RestResponse regist(@Valid @RequestBody ArticleCodeCreateRequest request) {
        Long articleCodeKey = articleCodeService.create(request);
        // The new key is returned as {"articleCodeKey": key}; Map.of throws NullPointerException
        // if the service returns a null key.
        return new RestResponse(Map.of("articleCodeKey", articleCodeKey));
    }

    @Operation(summary = "아티클 코드 수정")
    @PostMapping("/modify/{articleCodeKey}")
    public RestResponse modify(
            @PathVariable Long articleCodeKey,
            @Valid @RequestBody ArticleCodeUpdateRequest request) {
        articleCodeService.update(articleCodeKey, request);
        // Modify, remove and bulk-update reply with a bare OK response and no data, so a caller
        // must re-read the record to see its stored state.
        return RestResponse.OK();
    }

    @Operation(summary = "아티클 코드 삭제")
    @PostMapping("/remove/{articleCodeKey}")
    public RestResponse remove(@PathVariable Long articleCodeKey) {
        articleCodeService.delete(articleCodeKey);
        return RestResponse.OK();
    }

    @Operation(summary = "아티클 코드 일괄 업데이트")
    @PostMapping("/bulk-update")
    public RestResponse bulkUpdate(@Valid @RequestBody ArticleCodeBulkUpdateRequest request) {
        // The article bulk request carries no @NotEmpty, so a null or empty updates list passes
        // validation and is handed to the service as is.
        articleCodeService.bulkUpdate(request);
        return RestResponse.OK();
    }
}
