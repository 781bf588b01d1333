package com.torlaren.global.config.security.config;

import com.torlaren.domain.admin.service.PermissionService;
import com.torlaren.domain.user.model.code.MenuCode;
import com.torlaren.global.model.AdminAccount;
import com.torlaren.global.model.AdminUser;

import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.authorization.AuthorizationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.access.intercept.RequestAuthorizationContext;
import org.springframework.stereotype.Component;

/**
 * Handles dynamic authorization checks for menu-based access control.
 * This component checks if an authenticated user has the appropriate permissions
 * to access specific endpoints based on their assigned menu permissions.
 */
@Component
@RequiredArgsConstructor
public class DynamicMenuAuthorizationManager implements AuthorizationManager<RequestAuthorizationContext> {
	private static final Logger log = LoggerFactory.getLogger(DynamicMenuAuthorizationManager.class);
	private final PermissionService permissionService;
	private final RequestActionRegistry requestActionRegistry;

	@Override
	public AuthorizationDecision check(Supplier<Authentication> authenticationSupplier,
		RequestAuthorizationContext context) {
		Authentication authentication = authenticationSupplier.get();

		// Check if the user is authenticated and is not an anonymous user
		if (authentication != null && authentication.isAuthenticated() && !"anonymousUser".equals(
			authentication.getPrincipal())) {
			AdminAccount adminAccount = (AdminAccount) authentication.getPrincipal();
			AdminUser adminUser = adminAccount.getAdminUser();

			if (adminUser.isRoot()) {
				return new AuthorizationDecision(true);
			}

			String requestURI = context.getRequest().getRequestURI();

			// 1. Try to resolve the request via RequestActionRegistry (for APIs)
			RequestActionRegistry.MappingResult mapping = requestActionRegistry.resolve(context.getRequest());
			if (mapping != null) {
				String menuCode = mapping.menuCode();
				String actionName = mapping.action().name();
				boolean isAuthorized = checkPermissionAndScope(adminUser.getRoleKey(), menuCode, actionName);
				if (!isAuthorized) {
					log.warn("API 접근 거부: 사용자 [{}] → URI [{}] (메뉴: {}, Action: {})",
						adminUser.getAdminId(), requestURI, menuCode, actionName);
				}
				return new AuthorizationDecision(isAuthorized);
			}

			// 2. Fallback: resolve MenuCode from the servlet path (plus path info)
			// and check via READ action.
			String pathWithinApp = context.getRequest().getServletPath();
			if (context.getRequest().getPathInfo() != null) {
				pathWithinApp = pathWithinApp + context.getRequest().getPathInfo();
			}

			MenuCode requestMenu = MenuCode.of(pathWithinApp);
			if (requestMenu != null) {
				boolean isAuthorized = checkPermissionAndScope(adminUser.getRoleKey(), requestMenu.getCode(), "READ");
				if (!isAuthorized) {
					log.warn("메뉴 화면 접근 거부: 사용자 [{}] → URI [{}] (메뉴: {}, Action: READ)",
						adminUser.getAdminId(), requestURI, requestMenu.getCode());
				}
				return new AuthorizationDecision(isAuthorized);
			}

			// If neither matches, log a warning and allow access
			log.warn("Authorization mapping missing for URI: [{}]. Applying default permissive access for migration phase.", requestURI);
			return new AuthorizationDecision(true);
		}

		// Unauthenticated or anonymous users are denied
		return new AuthorizationDecision(false);
	}

	private boolean checkPermissionAndScope(Long roleKey, String menuCode, String actionName) {
		boolean isAuthorized = permissionService.hasPermission(roleKey, menuCode, actionName);
		if (isAuthorized) {
			String scope = permissionService.getPermissionScope(roleKey, menuCode, actionName);
			if ("NONE".equals(scope)) {
				return false;
			}
		}
		return isAuthorized;
	}
}
