package com.torlaren.support;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.Cookie;

/**
 * Base of the integration tests: the whole application against MariaDB, called through MockMvc
 * with the login cookie a browser would carry.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    public static final String ADMIN_ID = "admin";
    public static final String ADMIN_PASSWORD = "admin1234!";

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);
    private static Cookie adminCookie;

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected ObjectMapper objectMapper;

    /** A name no earlier run has used */
    protected static String uniq(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    /** Logs in through /login/process and returns the arkotkn cookie (null when the login failed) */
    protected Cookie login(String loginId, String password) throws Exception {
        MockHttpServletResponse res = mvc.perform(post("/login/process").param("userId", loginId).param("password", password))
                .andReturn().getResponse();
        return res.getHeaders("Set-Cookie").stream()
                .filter(h -> h.startsWith("arkotkn=") && !h.startsWith("arkotkn=;"))
                .map(h -> new Cookie("arkotkn", h.substring("arkotkn=".length(), h.indexOf(';'))))
                .findFirst().orElse(null);
    }

    protected Cookie admin() throws Exception {
        if (adminCookie == null) {
            adminCookie = login(ADMIN_ID, ADMIN_PASSWORD);
        }
        return adminCookie;
    }

    /** Gives the MANAGER role just these permissions (menu code, action, scope) and logs in a new manager of institution 1 */
    protected Cookie managerWith(String... menuActionScope) throws Exception {
        List<Map<String, String>> permissions = new ArrayList<>();
        for (int i = 0; i < menuActionScope.length; i += 3) {
            permissions.add(Map.of("menuCode", menuActionScope[i], "actionType", menuActionScope[i + 1], "accessScope", menuActionScope[i + 2]));
        }
        postData("/api/admin/roles/2/permissions", Map.of("permissions", permissions));
        String loginId = uniq("mgr");
        createUser(loginId, "mgr-pass", 2);
        return login(loginId, "mgr-pass");
    }

    /** Registers a user of institution 1 as the admin and returns its key */
    protected long createUser(String loginId, String password, long roleKey) throws Exception {
        postData("/api/admin/users/regist", Map.of("loginId", loginId, "password", password, "userName", "Tester " + loginId,
                "email", loginId + "@example.org", "roleKey", roleKey, "instKey", 1));
        return getData("/api/admin/users/list?keyword=" + loginId).path("listData").get(0).path("userKey").asLong();
    }

    /** Runs the request as the admin and returns the response, whatever its status */
    protected MockHttpServletResponse send(MockHttpServletRequestBuilder request) throws Exception {
        return send(request, admin());
    }

    protected MockHttpServletResponse send(MockHttpServletRequestBuilder request, Cookie cookie) throws Exception {
        if (cookie != null) {
            request.cookie(cookie);
        }
        MockHttpServletResponse res = mvc.perform(request.accept(MediaType.APPLICATION_JSON)).andReturn().getResponse();
        res.setCharacterEncoding("UTF-8");
        return res;
    }

    protected JsonNode json(MockHttpServletResponse res) throws Exception {
        return objectMapper.readTree(res.getContentAsString());
    }

    /** Calls the API as the admin, expects the status and returns the whole JSON body */
    protected JsonNode call(MockHttpServletRequestBuilder request, int expectedStatus) throws Exception {
        MockHttpServletResponse res = send(request);
        assertThat(res.getStatus()).as(res.getContentAsString()).isEqualTo(expectedStatus);
        return json(res);
    }

    /** GET as the admin, expects 200 and returns the data node */
    protected JsonNode getData(String url) throws Exception {
        return call(get(url), 200).path("data");
    }

    /** POST a JSON body as the admin, expects 200 and returns the data node */
    protected JsonNode postData(String url, Object body) throws Exception {
        return call(postJson(url, body), 200).path("data");
    }

    protected MockHttpServletRequestBuilder postJson(String url, Object body) throws Exception {
        MockHttpServletRequestBuilder request = post(url);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
        }
        return request;
    }
}
