/*
 * Carries everything SimpleAPI needs for one HTTP call: address, method, query or body parameters,
 * headers and mode flags. Instances come from the nested Builder. Its constructors fix scheme,
 * host and method, and its chained setters fill in the rest. build hands the builder to the
 * constructor, which copies the values and normalizes flags and headers. Only getters are exposed
 * afterwards, but maps and lists are held by reference, not copied.
 */
package com.torlaren.global.infra.restapi.model;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;

public class HttpRequestParam {
    private final Scheme scheme;
    private final String host;
    private final HttpMethod method;

    /**
     * These are left null when the builder never set them, and SimpleAPI then drops the port and
     * uses an empty path.
     */
    Integer port;
    String path;
    Map<String, String> params;
    List<Map<String, String>> listParams;
    Map<String, String> headers;
    String postBody;

    boolean requestJson;
    boolean debugMode;

    /**
     * When true, GET parameters are joined without encoding and SimpleAPI turns off URI encoding
     * on its RestTemplate.
     */
    boolean pureURLBuild;    // postman 처럼 만드는 옵션
    boolean pureRestCalltest;
    /**
     * When true, SimpleAPI sends postBody verbatim as the POST body and ignores params and
     * listParams.
     */
    boolean customBody;

    public HttpRequestParam(Builder builder) {
        this.scheme = builder.scheme;
        this.host = builder.host;
        this.method = builder.method;
        this.port = builder.port;
        this.path = builder.path;
        this.params = builder.params;
        this.listParams = builder.listParams;
        this.requestJson = builder.requestJson;
        this.debugMode = builder.debugMode;

        // headers
        if (builder.headers != null && !builder.headers.isEmpty()) {
            this.headers = builder.headers;
        }

        // pure url build
        if (builder.pureURLBuild != null) {
            this.pureURLBuild = builder.pureURLBuild;
        } else {
            this.pureURLBuild = false;
        }

        if (builder.pureRestCalltest != null) {
            this.pureRestCalltest = builder.pureRestCalltest;
        } else {
            this.pureRestCalltest = false;
        }

        // A JSON POST gets a Content-Type header. When a map was given, put writes into the
        // builder's own map, so the caller's map gains the entry too and loses any earlier value
        // under the same key.
        if (this.requestJson && this.method == HttpMethod.POST) {
            String contentType = "application/json;charset=UTF-8";
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            this.headers.put("Content-Type", contentType);
        }

        if (builder.postBody != null) {
            this.postBody = builder.postBody;
        }

        this.customBody = builder.customBody;

    }

    public Scheme getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Integer getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<Map<String, String>> getListParams() {
        return listParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getPostBody() {
        return postBody;
    }

    public boolean isRequestJson() {
        return requestJson;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isPureURLBuild() {
        return pureURLBuild;
    }

    public boolean isPureRestCalltest() {
        return pureRestCalltest;
    }

    public boolean isCustomBody() {
        return customBody;
    }

    /**
     * Collects values before build. The three constructors fix scheme, host and method, and every
     * setter returns this for chaining.
     */
    public static class Builder {
        String code;
        private final Scheme scheme;
        private final String host;
        private final HttpMethod method;

        Integer port;
        String path;
        Map<String, String> params;
        List<Map<String, String>> listParams;
        String postBody;

        /**
         * This is null until the setter is called, and the HttpRequestParam constructor turns null
         * into false.
         */
        private Boolean pureURLBuild;
        private Map<String, String> headers;

        boolean requestJson;
        boolean debugMode;
        boolean customBody;
        private Boolean pureRestCalltest;

        public Builder(Scheme scheme, String host, HttpMethod method, String code) {
            this.scheme = scheme;
            this.host = host;
            this.method = method;
            this.code = code;
        }

        public Builder(Scheme scheme, String host, HttpMethod method) {
            this.scheme = scheme;
            this.host = host;
            this.method = method;
        }

        public Builder(String fullURL, HttpMethod method) {
            URI uri = URI.create(fullURL);

            // When Scheme.of gives null for the URL's scheme, HTTP is used.
            this.scheme = Scheme.of(uri.getScheme()) == null ? Scheme.HTTP : Scheme.of(uri.getScheme());
            this.host = uri.getHost();
            this.method = method;

            int port = uri.getPort();
            // URI reports a missing port as -1, in which case port stays null.
            if (port > 0) {
                this.port = port;
            }

            String path = uri.getPath();
            // An empty path is left null rather than stored as an empty string.
            if (path != null && !path.isEmpty()) {
                this.path = path;
            }
        }

        public Builder port(Integer port) {
            this.port = port;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder listParams(List<Map<String, String>> listParams) {
            this.listParams = listParams;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Unlike the other setters, this one rejects null.
            if (headers == null) {
                throw new IllegalArgumentException("headers must not be null");
            }
            this.headers = headers;
            return this;
        }

        public Builder requestJson(boolean requestJson) {
            this.requestJson = requestJson;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder pureURLBuild(boolean pureURLBuild) {
            this.pureURLBuild = pureURLBuild;
            return this;
        }

        public Builder pureRestCalltest(boolean pureRestCalltest) {
            this.pureRestCalltest = pureRestCalltest;
            return this;
        }

        public Builder customBody(boolean customBody) {
            this.customBody = customBody;
            return this;
        }

        public Builder postBody(String postBody) {
            this.postBody = postBody;
            return this;
        }

        /**
         * Each call creates a new instance that shares this builder's maps and list.
         */
        public HttpRequestParam build() {
            return new HttpRequestParam(this);
        }
    }

}
