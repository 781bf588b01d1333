/*
 * Sends one prompt to a configured AI provider and returns the model's text. The URL and the
 * optional key are looked up from Environment on each call, the request is posted through the
 * aiRestTemplate bean, and the reply is parsed with ObjectMapper.
 */
package com.torlaren.global.infra.ai;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * AI 서버 호출 클라이언트. 프롬프트 한 건을 provider 의 generate-content 요청으로 보내고 모델 응답 텍스트를 돌려준다.
 * provider 별 주소/키는 설정 ai.providers.{provider}.url / ai.providers.{provider}.api-key 에서 읽는다.
 * 주소가 없거나 호출/파싱에 실패하면 null 을 돌려준다 (호출측은 null 을 빈 추천으로 처리).
 */
@Slf4j
@Component
public class AiRecommendClient {

    private final RestTemplate aiRestTemplate;
    private final Environment environment;
    private final ObjectMapper objectMapper;

    public AiRecommendClient(@Qualifier("aiRestTemplate") RestTemplate aiRestTemplate,
                             Environment environment, ObjectMapper objectMapper) {
        this.aiRestTemplate = aiRestTemplate;
        this.environment = environment;
        this.objectMapper = objectMapper;
    }

    public String recommend(String prompt, String provider) {
        String url = environment.getProperty("ai.providers." + provider + ".url");
        if (!StringUtils.hasText(url)) {
            log.warn("AI provider 설정 없음: {}", provider);
            return null;
        }
        String apiKey = environment.getProperty("ai.providers." + provider + ".api-key");
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The key header is sent only when a key is configured.
            if (StringUtils.hasText(apiKey)) {
                headers.set("x-goog-api-key", apiKey);
            }
            // The request body has the shape {"contents":[{"parts":[{"text": prompt}]}]}. Map.of
            // rejects null values, so a null prompt throws here, is caught, and gives null.
            Map<String, Object> body = Map.of(
                    "contents", List.of(Map.of("parts", List.of(Map.of("text", prompt)))));
            String response = aiRestTemplate.postForObject(url, new HttpEntity<>(body, headers), String.class);
            if (response == null) return null;
            // path() returns a missing node rather than null for absent fields. A reply lacking
            // any step of candidates[0].content.parts[0].text therefore ends at a non-textual node
            // and yields null.
            JsonNode text = objectMapper.readTree(response)
                    .path("candidates").path(0).path("content").path("parts").path(0).path("text");
            return text.isTextual() ? text.asText() : null;
        } catch (Exception e) {
            // Network, HTTP and JSON errors all end here; each is logged at warn level with the
            // provider name and becomes null.
            log.warn("AI 호출 실패 ({}): {}", provider, e.getMessage());
            return null;
        }
    }
}
