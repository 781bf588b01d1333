/*
 * Recommends authority records for an item by asking an AI provider for keywords and then
 * searching authorities with them. A prompt is built from the request's non-blank fields and sent
 * to the AI client. The reply is parsed into keyword lists under the keys place, material,
 * timeEvent and peopleOrg. Each list is then searched against its authority type concurrently.
 * Those type keys come from a map rebuilt from the authority service's type options on every call.
 * A null AI reply short-circuits to four empty lists.
 */
package com.torlaren.domain.item.service;

import com.torlaren.domain.authority.dto.response.AuthorityListItem;
import com.torlaren.domain.authority.dto.response.TypeOption;
import com.torlaren.domain.authority.repository.AuthorityRepository;
import com.torlaren.domain.authority.service.AuthorityService;
import com.torlaren.domain.item.model.request.AuthorityRecommendRequest;
import com.torlaren.domain.item.model.response.AuthorityRecommendResponse;
import com.torlaren.global.infra.ai.AiRecommendClient;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AuthorityRecommendService {

    private final AiRecommendClient aiRecommendClient;
    private final AuthorityService authorityService;
    private final AuthorityRepository authorityRepository;
    private final ObjectMapper objectMapper;

    /**
     * Used only when the caller passes a null or blank provider; falls back to "gemini" when the
     * property is not set.
     */
    @Value("${ai.provider:gemini}")
    private String defaultProvider;

    /**
     * Links authority type option names to the JSON keys the prompt asks for; a type option whose
     * name is not listed here gets no AI key and is ignored.
     */
    private static final Map<String, String> CODE_NAME_TO_AI_KEY = Map.of(
            "Places",          "place",
            "People/Organization", "peopleOrg",
            "Time/Events",     "timeEvent",
            "Subject",         "material"
    );

    // regex 폴백: place/material/timeEvent/peopleOrg 그룹만 처리
    private static final Pattern KEYWORD_PATTERN = Pattern.compile(
            "\"(place|material|timeEvent|peopleOrg)\"\\s*:\\s*\\[([^\\[\\]\\)]*)[\\]\\)]"
    );

    public AuthorityRecommendResponse recommend(AuthorityRecommendRequest request, String provider) {
        String resolvedProvider = resolveProvider(provider);
        Map<String, Long> aiKeyToTypeKey = buildAiKeyToTypeKeyMap();

        String prompt = buildPrompt(request);
        String aiResult = aiRecommendClient.recommend(prompt, resolvedProvider);
        log.debug("AI 원본 응답({}): {}", resolvedProvider, aiResult);
        // Only null short-circuits; a blank reply goes through parseKeywords, which returns an
        // empty map, so every category search receives an empty list and skips the repository.
        if (aiResult == null) return new AuthorityRecommendResponse(List.of(), List.of(), List.of(), List.of());

        Map<String, List<String>> keywords = parseKeywords(aiResult);
        log.debug("AI 추출 키워드: {}", keywords);

        // 4가지 카테고리 검색 병렬 실행
        CompletableFuture<List<AuthorityListItem>> placeF    = CompletableFuture.supplyAsync(() ->
                searchAuthorities(keywords.getOrDefault("place",    List.of()), aiKeyToTypeKey.get("place")));
        CompletableFuture<List<AuthorityListItem>> materialF = CompletableFuture.supplyAsync(() ->
                searchAuthorities(keywords.getOrDefault("material", List.of()), aiKeyToTypeKey.get("material")));
        CompletableFuture<List<AuthorityListItem>> timeEventF = CompletableFuture.supplyAsync(() ->
                searchAuthorities(keywords.getOrDefault("timeEvent",List.of()), aiKeyToTypeKey.get("timeEvent")));
        CompletableFuture<List<AuthorityListItem>> peopleOrgF = CompletableFuture.supplyAsync(() ->
                searchAuthorities(keywords.getOrDefault("peopleOrg",List.of()), aiKeyToTypeKey.get("peopleOrg")));

        // supplyAsync without an executor runs on the common ForkJoinPool; join rethrows a failed
        // search wrapped in CompletionException, so one failing category fails the whole call. If
        // a category's type option is absent, aiKeyToTypeKey.get returns null and that null
        // typeKey is passed to the search.
        CompletableFuture.allOf(placeF, materialF, timeEventF, peopleOrgF).join();

        return new AuthorityRecommendResponse(
                placeF.join(),
                materialF.join(),
                timeEventF.join(),
                peopleOrgF.join()
        );
    }

    // 타입 옵션 이름 기준으로 aiKey → typeKey 매핑
    private Map<String, Long> buildAiKeyToTypeKeyMap() {
        // Example: a type option named "Places" with key 3 yields the entry "place" → 3.
        // Collectors.toMap throws IllegalStateException if two options carry the same listed name,
        // since both would map to one AI key.
        return authorityService.getTypeOptions().stream()
                .filter(opt -> CODE_NAME_TO_AI_KEY.containsKey(opt.name()))
                .collect(Collectors.toMap(opt -> CODE_NAME_TO_AI_KEY.get(opt.name()), TypeOption::key));
    }

    /**
     * An empty keyword list returns at once without a query; otherwise the repository is asked for
     * at most 5 matches, which are converted to list items.
     */
    private List<AuthorityListItem> searchAuthorities(List<String> keywords, Long typeKey) {
        if (keywords.isEmpty()) return List.of();
        return authorityRepository.searchByKeywords(keywords, typeKey, 5)
                .stream().map(AuthorityListItem::from).toList();
    }

    /**
     * Each supplied field becomes a "label: value" line, so the item info section lists only what
     * the request actually filled in.
     */
    private String buildPrompt(AuthorityRecommendRequest req) {
        StringBuilder fields = new StringBuilder();
        appendField(fields, "아이템명", req.itemName());
        appendField(fields, "부제명", req.altName());
        appendField(fields, "설명", req.description());
        appendField(fields, "제작자", req.creator());
        appendField(fields, "카테고리", req.categoryType());
        appendField(fields, "재질", req.material());
        appendField(fields, "지역", req.region());
        appendField(fields, "제작연도", req.createDate());
        appendField(fields, "역사적가치", req.historicalValue());

        // %s receives the field lines, each already ending in a newline, so "Rules:" starts on its
        // own line.
        return """
                Extract authority keywords from the item info below.
                Output only JSON. No explanation, no markdown, no code blocks.

                Item info:
                %s
                Rules:
                - place: city, region, country (e.g. Busan, Korea)
                - peopleOrg: person name, organization (e.g. Kim Chulsoo, National Museum)
                - timeEvent: era, event, period (e.g. Joseon Dynasty, Korean War, 1950s)
                - material: material, subject, genre (e.g. ceramic, Buddhism, ink painting)
                - max 3 keywords per type, empty array if none, use original text as-is

                Example output:
                {"place":["Busan","Korea"],"material":["ceramic"],"timeEvent":["Joseon Dynasty"],"peopleOrg":["Kim Chulsoo"]}

                Now output JSON for the item above:
                """.formatted(fields.toString());
    }

    private void appendField(StringBuilder sb, String label, String value) {
        if (value != null && !value.isBlank()) {
            sb.append(label).append(": ").append(value).append("\n");
        }
    }

    private Map<String, List<String>> parseKeywords(String json) {
        if (json == null || json.isBlank()) return Map.of();
        try {
            // Cuts the reply from the first '{' to the last '}' to drop surrounding prose or code
            // fences. For example, "```json\n{\"place\":[\"Busan\"]}\n```" becomes
            // {"place":["Busan"]}. If no such pair exists, the string is parsed unchanged.
            int start = json.indexOf('{');
            int end = json.lastIndexOf('}');
            if (start >= 0 && end > start) json = json.substring(start, end + 1);
            return objectMapper.readerFor(new TypeReference<Map<String, List<String>>>() {})
                    .with(JsonReadFeature.ALLOW_JAVA_COMMENTS)
                    .readValue(json);
        } catch (Exception e) {
            // The fallback receives the string already trimmed to the braces, when they were
            // found.
            log.warn("AI 응답 JSON 파싱 실패, regex 폴백 시도: {}", e.getMessage());
            return parseKeywordsWithRegex(json);
        }
    }

    /**
     * Each match captures a key and the text up to the first ']' or ')', which is then split on
     * commas, trimmed, and stripped of one leading and one trailing quote. For example, "place":
     * ["Busan", "Korea"] gives [Busan, Korea]. A value containing a comma is split into two
     * entries. A later match for the same key replaces the earlier one.
     */
    private Map<String, List<String>> parseKeywordsWithRegex(String json) {
        if (json == null) return Map.of();
        Map<String, List<String>> result = new HashMap<>();
        Matcher m = KEYWORD_PATTERN.matcher(json);
        while (m.find()) {
            String key = m.group(1);
            List<String> values = Arrays.stream(m.group(2).split(","))
                    .map(s -> s.trim().replaceAll("^\"|\"$", "").trim())
                    .filter(s -> !s.isEmpty())
                    .toList();
            result.put(key, values);
        }
        if (result.isEmpty()) log.warn("regex 폴백도 실패: {}", json);
        return result;
    }

    /**
     * A non-blank provider from the request takes precedence over the configured default.
     */
    private String resolveProvider(String requestProvider) {
        return (requestProvider != null && !requestProvider.isBlank()) ? requestProvider : defaultProvider;
    }
}
