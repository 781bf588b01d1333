/*
 * Serves GET /api/search/global. If q is blank, or shorter than two characters after trimming, the
 * endpoint returns an empty list without calling the service. Otherwise the untrimmed q goes to
 * GlobalSearchService.search, and the resulting list is wrapped in a RestResponse.
 */
package com.torlaren.domain.search.controller;

import com.torlaren.domain.search.service.GlobalSearchService;
import com.torlaren.global.model.RestResponse;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/search")
@RequiredArgsConstructor
public class GlobalSearchController {

    private final GlobalSearchService globalSearchService;

    @GetMapping("/global")
    public RestResponse globalSearch(@RequestParam String q) {
        // Only the length test uses the trimmed text: " ab" passes and reaches the service with
        // its space, and the service trims it again.
        if (!StringUtils.hasText(q) || q.trim().length() < 2) {
            return new RestResponse(List.of());
        }
        return new RestResponse(globalSearchService.search(q));
    }

}
