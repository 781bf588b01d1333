/*
 * Sends one GET or POST request through the injected RestTemplate, as described by an
 * HttpRequestParam. call builds the base URL from scheme, host, port and path. For GET it then
 * appends the parameters, through UriComponentsBuilder or by plain string joining, copies the
 * headers and picks a body for POST. In pure URL mode it also switches the RestTemplate's URI
 * handler to no encoding before the exchange. callByString is call with a String response body.
 */
package com.torlaren.global.infra.restapi.component;

import com.torlaren.global.infra.restapi.model.HttpRequestParam;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class SimpleAPI {

    private static final Logger log = LoggerFactory.getLogger(SimpleAPI.class);

    /**
     * Spring passes this in through the constructor, and call changes its URI template handler
     * when pure URL building is on.
     */
    private final RestTemplate restTemplate;
    private final ObjectMapper objectMapper = new ObjectMapper();

    public ResponseEntity<String> callByString(final HttpRequestParam requestParam) throws IllegalArgumentException, JsonProcessingException {
        return this.call(requestParam, String.class);
    }

    /**
     * Methods other than GET and POST are rejected with IllegalArgumentException, but only after
     * the URL is built. Errors from the exchange itself pass through unchanged, since nothing here
     * catches them.
     */
    public <T> ResponseEntity<T> call(final HttpRequestParam requestParam, Class<T> responseType) throws IllegalArgumentException, JsonProcessingException {
        // build uri
        String domainURL = this.getRequestURL(requestParam);
        String requestURI = null;
        URI encodedURI = null;
        // Query parameters are added only for a GET with a non-empty params map. For a POST, the
        // same map becomes the JSON body instead.
        if (requestParam.getMethod() == HttpMethod.GET && requestParam.getParams() != null && !requestParam.getParams().isEmpty()) {
            if (!requestParam.isPureURLBuild()) {
                UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(domainURL);
                requestParam.getParams().forEach(uriBuilder::queryParam);
                uriBuilder.build();
                // Every part is encoded here once, and the URI is handed to exchange as a URI so the
                // handler does not encode it again.
                encodedURI = uriBuilder.build().encode().toUri();
                requestURI = encodedURI.toString();
            } else {
                // Pure mode joins key=value pairs with & in the map's iteration order, exactly as
                // given, so any encoding must already be in the values. For example, {a=1, b=2}
                // gives a=1&b=2.
                String query = toQueryParams(requestParam.getParams());
                requestURI = domainURL + "?" + query;
            }
        } else {
            requestURI = domainURL;
        }

        System.out.println("requestURI : " + requestURI);
        if (requestParam.isDebugMode()) {
            log.debug("request url : {}", requestURI);
        }

        // build header
        HttpHeaders headers = new HttpHeaders();
        if (requestParam.getHeaders() != null && !requestParam.getHeaders().isEmpty()) {
            requestParam.getHeaders().forEach(headers::add);
        }

        // build body
        ResponseEntity<T> responseEntity = null;
        HttpEntity<String> entity;
        // For POST the first matching body wins: postBody as given when customBody is set (even if
        // null), then a non-empty listParams as a JSON array, otherwise params as a JSON object.
        if (HttpMethod.POST == requestParam.getMethod()) {
            String body;
            try {
                if (requestParam.isCustomBody()) {
                    // setPostBody 처리
                    body = requestParam.getPostBody();
                } else if (requestParam.getListParams() != null && requestParam.getListParams().size() > 0) {
                    body = objectMapper.writeValueAsString(requestParam.getListParams());
                } else {
                    body = objectMapper.writeValueAsString(requestParam.getParams());
                }
            } catch (JsonProcessingException e) {
                // Serialization failures are logged and rethrown as IllegalArgumentException, so
                // the JsonProcessingException in the signature never escapes from here.
                log.error("request body convert error", e);
                throw new IllegalArgumentException("Not supported request body [ " + requestParam.getParams() + " ]");
            }
            entity = new HttpEntity<>(body, headers);
        } else if (HttpMethod.GET == requestParam.getMethod()) {
            entity = new HttpEntity<>(headers);
        } else {
            throw new IllegalArgumentException("Not supported http method [ " + requestParam.getMethod() + " ]");
        }

        // 한글 및 특수문자 문제때문에 = 이 %25ED%2599%25A9%25EA%25B8%25B8%25EB%258F%2599 이런식으로 추가 인코딩이 됨. 제거 해야함.
        if (requestParam.isPureURLBuild()) {
            // UriTemplateHandler 설정
            DefaultUriBuilderFactory uriBuilderFactory = new DefaultUriBuilderFactory();
            // NONE makes the handler take requestURI verbatim, which matches the unencoded string
            // that pure mode built.
            uriBuilderFactory.setEncodingMode(DefaultUriBuilderFactory.EncodingMode.NONE);
            restTemplate.setUriTemplateHandler(uriBuilderFactory);
        }

        System.out.println("requestURI : " + requestURI);
        System.out.println("requestParam.getMethod() : " + requestParam.getMethod());
        System.out.println("entity : " + entity);
        System.out.println("responseType : " + responseType);

        // request call
        responseEntity = encodedURI != null
                ? restTemplate.exchange(encodedURI, requestParam.getMethod(), entity, responseType)
                : restTemplate.exchange(requestURI, requestParam.getMethod(), entity, responseType);
        return responseEntity;
    }

    /**
     * build http request url
     */
    private String getRequestURL(final HttpRequestParam param) {
        // The scheme text is the Scheme's toString in lower case. host must be non-null, because
        // endsWith is called on it below.
        String scheme = param.getScheme().toString().toLowerCase();
        String host = param.getHost();

        // The port is left out when it is null, zero, negative or 80, even for HTTPS.
        String port = param.getPort() != null && param.getPort().intValue() > 0
                && param.getPort().intValue() != 80 ? ":" + param.getPort() : "";
        String path = param.getPath() != null ? param.getPath() : "";

        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }

        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        // ex. https://api.odcloud.kr:31432/intro/swagger-ui/index.html#/11603_API/getParkingLotState
        return scheme + "://" + host + port + "/" + path;
    }

    private String toQueryParam(String key, String value) {
        return key + "=" + value;
    }

    /**
     * This is reached only with a non-empty map, because call checks for emptiness first.
     */
    private String toQueryParams(Map<String, String> params) {
        return params.entrySet().stream().map(entry -> toQueryParam(entry.getKey(), entry.getValue())).collect(Collectors.joining("&"));
    }

    /**
     * As the single constructor, Spring uses it to inject the RestTemplate bean.
     */
    public SimpleAPI(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
