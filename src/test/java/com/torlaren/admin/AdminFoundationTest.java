/*
 * End-to-end MockMvc tests of the admin foundation: seed scripts, login and lockout, the token
 * cookie, user and role management, menu permissions, institutions, the audit trail, notifications
 * and page rendering. Each test creates its own users and names through uniq, so tests share one
 * database without colliding. Requests go through the helpers of ApiTestSupport, with or without a
 * cookie, and assertions read either the raw response or the JSON data it returns.
 */
package com.torlaren.admin;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockHttpServletResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.domain.notification.NotificationService;
import com.torlaren.domain.notification.NotificationType;
import com.torlaren.support.ApiTestSupport;

import jakarta.servlet.http.Cookie;

class AdminFoundationTest extends ApiTestSupport {

    @Autowired
    DataSource dataSource;

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    NotificationService notificationService;

    /**
     * Polls up to 50 times, 100 ms apart (about five seconds), until the count is non-zero, then
     * asserts it. A row written after the request returns is still seen.
     */
    private void awaitRows(String sql, Object... args) throws InterruptedException {
        for (int i = 0; i < 50 && jdbc.queryForObject(sql, Integer.class, args) == 0; i++) {
            Thread.sleep(100);
        }
        assertThat(jdbc.queryForObject(sql, Integer.class, args)).isPositive();
    }

    @Test
    void schemaAndSeedRunAgainOnTheSameDatabase() {
        // Running both scripts again on the live database must not fail or duplicate rows: exactly
        // one admin and 24 menus remain.
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql"), new ClassPathResource("data.sql")).execute(dataSource);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM users WHERE login_id = 'admin'", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM menu", Integer.class)).isEqualTo(24);
    }

    @Test
    void loginSetsTheCookieAndAWrongPasswordIsCountedAndRecorded() throws Exception {
        // A correct login redirects to / and sets the token cookie as HttpOnly. The root page then
        // forwards a logged-in admin to /dashboard.
        MockHttpServletResponse ok = mvc.perform(post("/login/process").param("userId", ADMIN_ID).param("password", ADMIN_PASSWORD))
                .andReturn().getResponse();
        assertThat(ok.getRedirectedUrl()).isEqualTo("/");
        assertThat(ok.getHeader("Set-Cookie")).startsWith("arkotkn=").contains("HttpOnly");
        assertThat(send(get("/")).getRedirectedUrl()).isEqualTo("/dashboard");

        String loginId = uniq("fail");
        createUser(loginId, "right-pass", 2);
        // A wrong password for an existing user redirects with L005, raises login_fail_count to 1,
        // and records a failed login_history row.
        MockHttpServletResponse bad = mvc.perform(post("/login/process").param("userId", loginId).param("password", "wrong"))
                .andReturn().getResponse();
        assertThat(bad.getRedirectedUrl()).isEqualTo("/login?error=L005");
        assertThat(jdbc.queryForObject("SELECT login_fail_count FROM users WHERE login_id = ?", Integer.class, loginId)).isEqualTo(1);
        awaitRows("SELECT COUNT(*) FROM login_history WHERE login_id = ? AND success_yn = 'N'", loginId);
        // The login page turns error code L005 into a visible message in the model.
        assertThat(mvc.perform(get("/login").param("error", "L005")).andReturn().getModelAndView().getModel().get("loginError"))
                .isEqualTo("아이디 혹은 비밀번호가 일치하지 않습니다.");

        // Logout overwrites the cookie with an empty value and Max-Age=0, then redirects to
        // /login.
        MockHttpServletResponse logout = send(post("/logout"));
        assertThat(logout.getHeader("Set-Cookie")).startsWith("arkotkn=;").contains("Max-Age=0");
        assertThat(logout.getRedirectedUrl()).isEqualTo("/login");
    }

    @Test
    void fiveFailuresLockTheAccountEvenForTheRightPassword() throws Exception {
        String loginId = uniq("lock");
        createUser(loginId, "right-pass", 2);
        String last = null;
        // Five wrong passwords in a row: the fifth response carries L006 instead of L005.
        for (int i = 0; i < 5; i++) {
            last = mvc.perform(post("/login/process").param("userId", loginId).param("password", "wrong"))
                    .andReturn().getResponse().getRedirectedUrl();
        }
        assertThat(last).isEqualTo("/login?error=L006");
        // Once locked, even the right password no longer yields a cookie.
        assertThat(login(loginId, "right-pass")).isNull();
    }

    @Test
    void withoutTheCookieApisAnswer401AndPagesRedirect() throws Exception {
        // With no cookie, an API answers 401 with errorCode L001, while a page redirects to
        // /login.
        MockHttpServletResponse api = send(get("/api/admin/users/list"), null);
        assertThat(api.getStatus()).isEqualTo(401);
        assertThat(json(api).path("errorCode").asText()).isEqualTo("L001");
        assertThat(send(get("/admin/users"), null).getRedirectedUrl()).isEqualTo("/login");
        // An unknown API path still reports 404 rather than 401.
        assertThat(send(get("/api/admin/no-such-endpoint"), null).getStatus()).isEqualTo(404);
        // A cookie whose value is not a valid signed token is treated like no cookie.
        assertThat(send(get("/api/admin/users/list"), new Cookie("arkotkn", "forged.token.value")).getStatus()).isEqualTo(401);
    }

    @Test
    void usersAreListedCreatedModifiedAndRemovedAndANewUserCanLogIn() throws Exception {
        String loginId = uniq("user");
        // The exists check flips from false to true once the user is created, and the new user can
        // log in at once.
        assertThat(getData("/api/admin/users/exists?loginId=" + loginId).asBoolean()).isFalse();
        long userKey = createUser(loginId, "first-pass", 2);
        assertThat(getData("/api/admin/users/exists?loginId=" + loginId).asBoolean()).isTrue();
        assertThat(login(loginId, "first-pass")).isNotNull();

        JsonNode list = getData("/api/admin/users/list?page=1&size=5&keyword=" + loginId);
        // A keyword equal to the unique login id finds exactly one row, showing role 2 by its name
        // MANAGER.
        assertThat(list.path("pagination").path("totalCnt").asInt()).isEqualTo(1);
        assertThat(list.path("listData").get(0).path("roleName").asText()).isEqualTo("MANAGER");

        // Modifying with a new password replaces the old one: the first password fails and the
        // second works.
        postData("/api/admin/users/modify/" + userKey, Map.of("userName", "Renamed", "password", "second-pass", "roleKey", 2, "instKey", 1));
        assertThat(getData("/api/admin/users/detail/" + userKey).path("userName").asText()).isEqualTo("Renamed");
        assertThat(login(loginId, "first-pass")).isNull();
        assertThat(login(loginId, "second-pass")).isNotNull();

        // A removed user leaves the list and can no longer log in.
        postData("/api/admin/users/remove/" + userKey, null);
        assertThat(getData("/api/admin/users/list?page=1&size=5&keyword=" + loginId).path("listData")).isEmpty();
        assertThat(login(loginId, "second-pass")).isNull();

        // Validation errors come back as 400 with a message per field. A missing user key gives
        // 404.
        JsonNode invalid = call(postJson("/api/admin/users/regist", Map.of("loginId", "x", "password", "p", "userName", "")), 400);
        assertThat(invalid.path("errors").path("loginId").asText()).isEqualTo("아이디는 4~20자입니다.");
        assertThat(call(get("/api/admin/users/detail/999999999"), 404).path("message").asText()).isEqualTo("사용자를 찾을 수 없습니다.");
    }

    @Test
    void menuPermissionsDecideWhatANonRootUserReaches() throws Exception {
        assertThat(getData("/api/admin/roles/list").findValuesAsText("roleName")).contains("ROOT", "MANAGER");
        assertThat(getData("/api/admin/roles/assignable-list").findValuesAsText("roleName")).contains("ROOT");
        // One menu entry per seeded menu, matching the 24 counted after the seed scripts.
        assertThat(getData("/api/admin/roles/menus")).hasSize(24);

        // Role 2 is given READ and DELETE on user management plus READ on the dashboard menu, and
        // nothing else.
        postData("/api/admin/roles/2/permissions", Map.of("permissions", List.of(
                Map.of("menuCode", "USER_MGMT", "actionType", "READ", "accessScope", "ALL"),
                Map.of("menuCode", "USER_MGMT", "actionType", "DELETE", "accessScope", "ALL"),
                Map.of("menuCode", "OVERVIEW", "actionType", "READ", "accessScope", "ALL"))));
        JsonNode perms = getData("/api/admin/roles/2/permissions");
        assertThat(perms.path("USER_MGMT").path("READ").asBoolean()).isTrue();
        // No WRITE grant was saved, so the write scope reads NONE.
        assertThat(perms.path("USER_MGMT").path("scopeWrite").asText()).isEqualTo("NONE");

        String loginId = uniq("mgr");
        createUser(loginId, "mgr-pass", 2);
        Cookie manager = login(loginId, "mgr-pass");
        // A manager holding those grants reaches the user list and the dashboard.
        assertThat(send(get("/api/admin/users/list"), manager).getStatus()).isEqualTo(200);
        assertThat(send(get("/dashboard"), manager).getStatus()).isEqualTo(200);
        // Audit has no grant (403), and creating a user needs a CREATE grant the role lacks (403).
        assertThat(send(get("/api/admin/audit/list"), manager).getStatus()).isEqualTo(403);
        assertThat(send(postJson("/api/admin/users/regist", Map.of("loginId", uniq("no"), "password", "pass1234",
                "userName", "No", "roleKey", 2, "instKey", 1)), manager).getStatus()).isEqualTo(403);
        // For a non-ROOT caller the assignable roles omit ROOT.
        assertThat(send(get("/api/admin/roles/assignable-list"), manager).getContentAsString()).doesNotContain("ROOT");
        // deleting is allowed to the manager, but not of a ROOT user
        long root = createUser(uniq("root"), "root-pass", 1);
        // The delete is refused and the ROOT user is still there afterwards.
        assertThat(send(postJson("/api/admin/users/remove/" + root, null), manager).getStatus()).isEqualTo(403);
        assertThat(getData("/api/admin/users/detail/" + root).path("loginId").asText()).startsWith("root");
    }

    @Test
    void institutionsAreListedAndBulkUpdated() throws Exception {
        String name = uniq("Institution ");
        // An update without instKey creates a new institution, which no user references yet, so
        // isInUse is false.
        postData("/api/admin/institutions/bulk-update", Map.of("updates", List.of(Map.of("instCode", "C1", "instName", name))));
        JsonNode created = getData("/api/admin/institutions/list?keyword=" + name).path("listData").get(0);
        assertThat(created.path("isInUse").asBoolean()).isFalse();

        // The same call with instKey renames that institution and changes its code in place.
        postData("/api/admin/institutions/bulk-update", Map.of("updates", List.of(
                Map.of("instKey", created.path("instKey").asLong(), "instCode", "C2", "instName", name + " renamed"))));
        JsonNode renamed = getData("/api/admin/institutions/list?keyword=" + name).path("listData").get(0);
        assertThat(renamed.path("instCode").asText()).isEqualTo("C2");
        // The seeded institution is reported as in use.
        assertThat(getData("/api/admin/institutions/list?keyword=Arko Archive").path("listData").get(0).path("isInUse").asBoolean()).isTrue();
    }

    @Test
    void theAuditTrailShowsTheCreatedUserAndTheLogins() throws Exception {
        long userKey = createUser(uniq("aud"), "aud-pass", 2);
        JsonNode rows = getData("/api/admin/audit/list?page=1&size=50&targetType=USER&actionType=CREATE").path("listData");
        // Audit target keys are US- plus the user key zero-padded to ten digits: user key 42 gives
        // US-0000000042.
        assertThat(rows.findValuesAsText("targetKey")).contains(String.format("US-%010d", userKey));
        // Login events are audited under target type LOGIN with action types beginning LOGIN_.
        assertThat(getData("/api/admin/audit/list?page=1&size=5&targetType=LOGIN").path("listData").get(0)
                .path("actionType").asText()).startsWith("LOGIN_");
        // Filtering by that target key returns exactly one row, the CREATE.
        assertThat(getData("/api/admin/audit/list?page=1&size=5&targetKey=" + String.format("US-%010d", userKey))
                .path("listData").findValuesAsText("actionType")).containsExactly("CREATE");
    }

    @Test
    void notificationsAreListedCountedAndRead() throws Exception {
        String loginId = uniq("note");
        long userKey = createUser(loginId, "note-pass", 2);
        // Two notifications are created for the new user before that user logs in.
        notificationService.create(userKey, NotificationType.APPROVED, "first", "/resource/items");
        notificationService.create(userKey, NotificationType.REJECTED, "second", "/resource/items");
        Cookie user = login(loginId, "note-pass");

        assertThat(json(send(get("/api/notification/count"), user)).path("data").path("unreadCount").asInt()).isEqualTo(2);
        // Page size 1 against two notifications gives totalCount 2 and hasMore true.
        JsonNode list = json(send(get("/api/notification/list?page=1&size=1"), user)).path("data");
        assertThat(list.path("totalCount").asInt()).isEqualTo(2);
        assertThat(list.path("hasMore").asBoolean()).isTrue();
        long key = list.path("list").get(0).path("notificationKey").asLong();

        // The admin marking the user's notification as read changes nothing, so the count stays 2.
        // Only the owner's call lowers it to 1.
        send(post("/api/notification/read/" + key), admin());
        assertThat(json(send(get("/api/notification/count"), user)).path("data").path("unreadCount").asInt()).isEqualTo(2);
        send(post("/api/notification/read/" + key), user);
        assertThat(json(send(get("/api/notification/count"), user)).path("data").path("unreadCount").asInt()).isEqualTo(1);
        // read-all clears the remaining unread notification.
        send(post("/api/notification/read-all"), user);
        assertThat(json(send(get("/api/notification/count"), user)).path("data").path("unreadCount").asInt()).isZero();
    }

    @Test
    void everyFoundationPageOpensForTheAdmin() throws Exception {
        // Each page must render with status 200 and include the <nav> element.
        for (String page : List.of("/dashboard", "/dashboard/tab-1", "/dashboard/tab-2", "/dashboard/tab-3", "/dev/links",
                "/admin/users", "/admin/users/regist", "/admin/users/detail/1", "/admin/role-permission", "/admin/audit")) {
            MockHttpServletResponse res = send(get(page));
            assertThat(res.getStatus()).as(page).isEqualTo(200);
            assertThat(res.getContentAsString()).as(page).contains("<nav>");
        }
        // The login page renders without a cookie and contains the userId field. An unknown page
        // answers 404.
        assertThat(mvc.perform(get("/login")).andReturn().getResponse().getContentAsString()).contains("name=\"userId\"");
        assertThat(send(get("/no/such/page")).getStatus()).isEqualTo(404);
    }
}
