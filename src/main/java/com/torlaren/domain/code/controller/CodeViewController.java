/*
 * Maps browser paths under /code to view templates in reference/code for the list, detail,
 * registration and edit pages of category and article codes. Handlers only pick a view name. A key
 * in the path is bound as a Long but not placed in the model.
 */
package com.torlaren.domain.code.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/code")
public class CodeViewController {

    // ── 카테고리 코드 ──

    @GetMapping("/category-list")
    public String categoryList() {
        return "reference/code/category-code-list";
    }

    /**
     * Spring prefers the literal /category/regist mapping over this pattern, so "regist" never
     * lands here; any other non-numeric key fails Long conversion.
     */
    @GetMapping("/category/{categoryCodeKey}")
    public String categoryDetail(@PathVariable Long categoryCodeKey) {
        return "reference/code/category-code-detail";
    }

    @GetMapping("/category/regist")
    public String categoryRegist() {
        return "reference/code/category-code-regist";
    }

    @GetMapping("/category/edit/{categoryCodeKey}")
    public String categoryEdit(@PathVariable Long categoryCodeKey) {
        return "reference/code/category-code-edit";
    }

    // ── 아티클 코드 ──

    @GetMapping("/article-list")
    public String articleList() {
        return "reference/code/article-code-list";
    }

    @GetMapping("/article/{articleCodeKey}")
    public String articleDetail(@PathVariable Long articleCodeKey) {
        return "reference/code/article-code-detail";
    }

    @GetMapping("/article/regist")
    public String articleRegist() {
        return "reference/code/article-code-regist";
    }

    @GetMapping("/article/edit/{articleCodeKey}")
    public String articleEdit(@PathVariable Long articleCodeKey) {
        return "reference/code/article-code-edit";
    }
}
