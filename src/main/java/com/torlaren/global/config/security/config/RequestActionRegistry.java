/*
 * Maps an incoming HTTP request to a menu code and an action type (read, write, delete or
 * approve). The constructor fills one ordered list of entries, each an Ant-style path matcher
 * bound to a single HTTP method; addTreeMapping and registerCrudGroup only expand into several
 * addMapping calls. resolve walks that list front to back and returns the first hit, so entry
 * order sets precedence and more specific paths must be added before broader ones. The list is
 * written only during construction and is only read afterwards.
 */
package com.torlaren.global.config.security.config;

import com.torlaren.domain.admin.enums.ActionType;
import com.torlaren.domain.user.model.code.MenuCode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.stereotype.Component;

/**
 * 요청 경로 → 메뉴코드 + 액션 유형 매핑 레지스트리.
 * <p>
 * 등록 순서대로 매칭하며, 먼저 매칭되는 항목이 우선한다.
 * 매칭되지 않는 요청은 null을 반환한다.
 */
@Component
public class RequestActionRegistry {

	/**
	 * Insertion order is matching order; entries are appended only from the constructor's helper
	 * calls.
	 */
	private final List<MappingEntry> registry = new ArrayList<>();

	/**
	 * Order inside this constructor decides results: an entry listed earlier shadows any later
	 * entry whose pattern also matches the request.
	 */
	public RequestActionRegistry() {
		// ── 자원 조달관리 (Acquisition) ──
		addTreeMapping("/acquisition/projects",  HttpMethod.GET, MenuCode.AC_PROJECTS.getCode(),  ActionType.READ);
		addTreeMapping("/acquisition/box",       HttpMethod.GET, MenuCode.AC_BOX.getCode(),       ActionType.READ);
		addTreeMapping("/acquisition/storage",   HttpMethod.GET, MenuCode.AC_STORAGE.getCode(),   ActionType.READ);
		addTreeMapping("/acquisition/inventory", HttpMethod.GET, MenuCode.AC_INVENTORY.getCode(), ActionType.READ);

		// ── 콘텐츠관리 ──
		addTreeMapping("/contents/collection", HttpMethod.GET, MenuCode.CONTENT_MGMT.getCode(), ActionType.READ);

		// ── 대시보드 / 개발링크 / 설정 ──
		addTreeMapping("/dashboard", HttpMethod.GET, MenuCode.OVERVIEW.getCode(), ActionType.READ);
		addTreeMapping("/dev/links", HttpMethod.GET, MenuCode.DEV_LINKS.getCode(), ActionType.READ);
		addTreeMapping("/settings",  HttpMethod.GET, MenuCode.SETTINGS.getCode(), ActionType.READ);
		addTreeMapping("/statistics/resources", HttpMethod.GET, MenuCode.STATISTICS.getCode(), ActionType.READ);

		// ── 참조정보 (Reference) ──
		addTreeMapping("/reference/authority", HttpMethod.GET, MenuCode.AUTHORITIES.getCode(),     ActionType.READ);
		addTreeMapping("/reference/codes",     HttpMethod.GET, MenuCode.CODES_MGMT.getCode(),      ActionType.READ);
		addTreeMapping("/reference/copyright/regist", HttpMethod.GET, MenuCode.COPYRIGHT_REG.getCode(),  ActionType.READ);
		addTreeMapping("/reference/copyright",        HttpMethod.GET, MenuCode.COPYRIGHT_LIST.getCode(), ActionType.READ);
		addTreeMapping("/reference/digital-object",   HttpMethod.GET, MenuCode.DIGITAL_OBJECT.getCode(), ActionType.READ);

		// ── 자원관리 (Resource) - 구체적인 경로 우선 ──
		addMapping("/resource/items/registration/**", HttpMethod.GET, MenuCode.ITEM_REG.getCode(), ActionType.READ);
		addMapping("/resource/items/edit/**",        HttpMethod.GET, MenuCode.ITEM_REG.getCode(), ActionType.READ);
		addTreeMapping("/resource/items/draft",      HttpMethod.GET, MenuCode.DRAFT_BOX.getCode(), ActionType.READ);
		addTreeMapping("/resource/items",            HttpMethod.GET, MenuCode.ITEM_LIST.getCode(), ActionType.READ);
		// Same ordering rule: ingest precedes the /resource/groups tree, and
		// /resource/hierarchy/registration precedes the /resource/hierarchy tree.
		addMapping("/resource/groups/ingest/**",     HttpMethod.GET, MenuCode.GROUP_INGEST.getCode(), ActionType.READ);
		addTreeMapping("/resource/groups",           HttpMethod.GET, MenuCode.GROUP_LIST.getCode(), ActionType.READ);
		addTreeMapping("/resource/hierarchy/registration", HttpMethod.GET, MenuCode.HIERARCHY_REG.getCode(), ActionType.READ);
		addTreeMapping("/resource/hierarchy",        HttpMethod.GET, MenuCode.HIERARCHY_LIST.getCode(), ActionType.READ);
		addTreeMapping("/resource/approval",         HttpMethod.GET, MenuCode.RESOURCE_APPROVAL.getCode(), ActionType.READ);

		// ── 관리자 ──
		addTreeMapping("/admin/users", HttpMethod.GET, MenuCode.USER_MGMT.getCode(),   ActionType.READ);
		addTreeMapping("/admin/audit", HttpMethod.GET, MenuCode.AUDIT_TRAIL.getCode(), ActionType.READ);

		// ── API 레벨 매핑 ──
		registerCrudGroup("/api/items",                MenuCode.ITEM_LIST.getCode());
		// The single * in the approve and reject patterns spans one path segment only, so the
		// two-segment versions/{id}/activate path needs its own entry. Reject also maps to
		// APPROVE, so it shares the approval action type.
		addMapping("/api/items/versions/*/activate",   HttpMethod.POST, MenuCode.RESOURCE_APPROVAL.getCode(), ActionType.APPROVE);
		addMapping("/api/items/*/approve",             HttpMethod.POST, MenuCode.RESOURCE_APPROVAL.getCode(), ActionType.APPROVE);
		addMapping("/api/items/*/reject",              HttpMethod.POST, MenuCode.RESOURCE_APPROVAL.getCode(), ActionType.APPROVE);
		registerCrudGroup("/api/items/digital-objects", MenuCode.ITEM_LIST.getCode());
		registerCrudGroup("/api/items/drafts",          MenuCode.DRAFT_BOX.getCode());
		registerCrudGroup("/api/groups",                MenuCode.GROUP_LIST.getCode());
		registerCrudGroup("/api/resource/hierarchy",    MenuCode.HIERARCHY_LIST.getCode());
		registerCrudGroup("/api/reference/authority",   MenuCode.AUTHORITIES.getCode());
		registerCrudGroup("/api/code/category",         MenuCode.CODES_MGMT.getCode());
		registerCrudGroup("/api/code/article",          MenuCode.CODES_MGMT.getCode());
		registerCrudGroup("/api/reference/copyright",   MenuCode.COPYRIGHT_LIST.getCode());
		registerCrudGroup("/api/reference/digital-object", MenuCode.DIGITAL_OBJECT.getCode());
		// 자원조달
		registerCrudGroup("/api/acquisition/project",   MenuCode.AC_PROJECTS.getCode());
		registerCrudGroup("/api/acquisition/box",       MenuCode.AC_BOX.getCode());
		registerCrudGroup("/api/acquisition/storage",   MenuCode.AC_STORAGE.getCode());
		registerCrudGroup("/api/acquisition/inventory", MenuCode.AC_INVENTORY.getCode());
		// 사용자관리
		registerCrudGroup("/api/admin/users",               MenuCode.USER_MGMT.getCode());
		// Institution endpoints repeat the registerCrudGroup shapes under USER_MGMT one by one but
		// have no /list entry, so GET /api/admin/institutions/list resolves to null.
		addMapping("/api/admin/institutions/detail/**", HttpMethod.GET, MenuCode.USER_MGMT.getCode(), ActionType.READ);
		addMapping("/api/admin/institutions/exists", HttpMethod.GET, MenuCode.USER_MGMT.getCode(), ActionType.READ);
		addMapping("/api/admin/institutions/type-options", HttpMethod.GET, MenuCode.USER_MGMT.getCode(), ActionType.READ);
		addMapping("/api/admin/institutions/regist", HttpMethod.POST, MenuCode.USER_MGMT.getCode(), ActionType.WRITE);
		addMapping("/api/admin/institutions/modify/**", HttpMethod.POST, MenuCode.USER_MGMT.getCode(), ActionType.WRITE);
		addMapping("/api/admin/institutions/save/**", HttpMethod.POST, MenuCode.USER_MGMT.getCode(), ActionType.WRITE);
		addMapping("/api/admin/institutions/bulk-update/**", HttpMethod.POST, MenuCode.USER_MGMT.getCode(), ActionType.WRITE);
		addMapping("/api/admin/institutions/remove/**", HttpMethod.POST, MenuCode.USER_MGMT.getCode(), ActionType.DELETE);
		addMapping("/api/admin/institutions/delete/**", HttpMethod.POST, MenuCode.USER_MGMT.getCode(), ActionType.DELETE);
		registerCrudGroup("/api/admin/roles",               MenuCode.USER_MGMT.getCode());
		registerCrudGroup("/api/admin/audit",                MenuCode.AUDIT_TRAIL.getCode());
	}

	/**
	 * CRUD 패턴을 일괄 등록한다.
	 * GET /list, GET /detail/**, GET /exists, GET /type-options → READ
	 * POST /regist → WRITE
	 * POST /modify/**, POST /save/**, POST /bulk-update/** → WRITE
	 * POST /remove/**, POST /delete/** → DELETE
	 */
	private void registerCrudGroup(String urlPrefix, String menuCode) {
		addMapping(urlPrefix + "/list",         HttpMethod.GET,  menuCode, ActionType.READ);
		addMapping(urlPrefix + "/detail/**",    HttpMethod.GET,  menuCode, ActionType.READ);
		addMapping(urlPrefix + "/exists",       HttpMethod.GET,  menuCode, ActionType.READ);
		addMapping(urlPrefix + "/type-options", HttpMethod.GET,  menuCode, ActionType.READ);
		addMapping(urlPrefix + "/regist",       HttpMethod.POST, menuCode, ActionType.WRITE);
		addMapping(urlPrefix + "/modify/**",    HttpMethod.POST, menuCode, ActionType.WRITE);
		addMapping(urlPrefix + "/save/**",      HttpMethod.POST, menuCode, ActionType.WRITE);
		addMapping(urlPrefix + "/bulk-update/**", HttpMethod.POST, menuCode, ActionType.WRITE);
		addMapping(urlPrefix + "/remove/**",    HttpMethod.POST, menuCode, ActionType.DELETE);
		addMapping(urlPrefix + "/delete/**",    HttpMethod.POST, menuCode, ActionType.DELETE);
	}

	/**
	 * Registers the prefix itself and everything below it, so for /settings both GET /settings and
	 * GET /settings/a/b resolve to SETTINGS with READ.
	 */
	private void addTreeMapping(String prefix, HttpMethod method, String menuCode, ActionType action) {
		addMapping(prefix, method, menuCode, action);
		addMapping(prefix + "/**", method, menuCode, action);
	}

	private void addMapping(String pattern, HttpMethod method, String menuCode, ActionType action) {
		// Each matcher is bound to the given method's name, so an entry never matches a request
		// that uses a different HTTP method.
		registry.add(new MappingEntry(
				new AntPathRequestMatcher(pattern, method.name()),
				menuCode,
				action
		));
	}

	/**
	 * 요청에 매칭되는 메뉴코드와 액션 유형을 반환한다.
	 * 매칭 없으면 null 반환.
	 */
	public MappingResult resolve(HttpServletRequest request) {
		// Linear scan in registration order; the first matcher that accepts the request wins and
		// later entries are not consulted.
		for (MappingEntry entry : registry) {
			if (entry.matcher().matches(request)) {
				return new MappingResult(entry.menuCode(), entry.action());
			}
		}
		// Reached when no entry matches, for example POST /dashboard, because only GET is
		// registered there; callers must handle null.
		return null;
	}

	/**
	 * Pairs a matcher with the values it yields; it is used only inside this class.
	 */
	private record MappingEntry(
			RequestMatcher matcher,
			String menuCode,
			ActionType action
	) {}

	/**
	 * Returned by resolve; a new instance is created for each successful match.
	 */
	public record MappingResult(String menuCode, ActionType action) {}
}
