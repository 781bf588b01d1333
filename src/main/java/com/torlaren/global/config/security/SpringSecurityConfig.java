/*
 * Sets up Spring Security with two filter chains: an order-0 chain that opens the fixed static and
 * API-doc paths, and a main chain for every other request. The main chain sends headers, CORS,
 * form login, logout and error handling through the injected handlers. It adds jwtAuthFilter ahead
 * of the username/password filter and passes requests not matched by the fixed URL lists to
 * dynamicMenuAuthorizationManager. Both chains are stateless, so no HTTP session carries the login
 * between requests.
 */
package com.torlaren.global.config.security;

import com.torlaren.domain.admin.service.PermissionService;
import com.torlaren.global.code.AuthConstants;
import com.torlaren.global.config.HttpRequestEndPointChecker;
import com.torlaren.global.config.security.config.CorsConfig;
import com.torlaren.global.config.security.config.DynamicMenuAuthorizationManager;
import com.torlaren.global.config.security.consts.CSPPolicy;
import com.torlaren.global.config.security.filter.JwtAuthFilter;
import com.torlaren.global.config.security.handler.CustomAccessDeniedHandler;
import com.torlaren.global.config.security.handler.CustomAuthSuccessHandler;
import com.torlaren.global.config.security.handler.UnAuthResponseHandler;
import com.torlaren.global.config.security.service.CustomUserDetailsService;
import com.torlaren.global.servlet.handler.CustomAuthFailureHandler;
import com.torlaren.global.servlet.handler.ErrorResponseHandler;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.ResponseCookie;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionHandler;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authorization.method.PrePostTemplateDefaults;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity(prePostEnabled = true)
@EnableCaching
@RequiredArgsConstructor
public class SpringSecurityConfig {
	private static final Logger log = LoggerFactory.getLogger(SpringSecurityConfig.class);

	/**
	 * Ant-style patterns for the order-0 chain; any request matching one of them never reaches the
	 * main chain's login or menu checks.
	 */
	private static final String[] STATIC_RESOURCES = {
		"/static/**", "/css/**", "/js/**", "/img/**", "/images/**",
		"/namo/**", "/favicon.ico", "/swagger-ui/**", "/swagger-resources/**",
		"/v2/api-docs", "/v3/api-docs/**", "/api/docs"
	};

	private final DynamicMenuAuthorizationManager dynamicMenuAuthorizationManager;
	private final HttpRequestEndPointChecker endPointChecker;
	private final UnAuthResponseHandler unAuthResponseHandler;
	private final ErrorResponseHandler errorResponseHandler;
	private final CorsConfig corsConfiguration;
	private final CustomUserDetailsService customUserDetailsService;
	private final CustomAuthSuccessHandler customAuthSuccessHandler;
	private final CustomAuthFailureHandler customAuthFailureHandler;
	private final JwtAuthFilter jwtAuthFilter;
	private final CustomPermissionEvaluator customPermissionEvaluator;
	private final PermissionService permissionService;

	/**
	 * Declared static so Spring can create it without first building this configuration class and
	 * its injected dependencies.
	 */
	@Bean
	static PrePostTemplateDefaults prePostTemplateDefaults() {
		return new PrePostTemplateDefaults();
	}

	@Bean
	public MethodSecurityExpressionHandler methodSecurityExpressionHandler() {
		DefaultMethodSecurityExpressionHandler expressionHandler = new DefaultMethodSecurityExpressionHandler();
		expressionHandler.setPermissionEvaluator(customPermissionEvaluator);
		return expressionHandler;
	}

	/**
	 * Order 0 puts this chain before securityFilterChain, which has no order annotation and so
	 * sorts last; without securityMatcher this chain would capture every request.
	 */
	@Bean
	@Order(0)
	public SecurityFilterChain resources(HttpSecurity http) throws Exception {
		// permitAll plus disabled login mechanisms means these paths are served with no
		// authentication step at all.
		http.securityMatcher(STATIC_RESOURCES)
			.authorizeHttpRequests(auth -> auth.anyRequest().permitAll())
			.csrf(AbstractHttpConfigurer::disable)
			.formLogin(AbstractHttpConfigurer::disable)
			.httpBasic(AbstractHttpConfigurer::disable)
			.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS));

		// 정적 리소스는 프레임 옵션 해제
		http.headers(headers -> headers.frameOptions(frame -> frame.disable()));

		return http.build();
	}

	/**
	 * Has no securityMatcher, so it handles every request the static-resource chain did not match.
	 */
	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
		log.info("CSP Policy : {}", CSPPolicy.getPolicy());
		// The CSP string comes from CSPPolicy and is the same value logged on the line above, so
		// the log shows exactly what is sent.
		http.headers(headers -> {
				// X-Frame-Options 설정: 일반 페이지는 SAMEORIGIN으로 설정
				headers.frameOptions(frame -> frame.sameOrigin())
					// Content-Security-Policy 설정
					.contentSecurityPolicy(csp ->
						csp.policyDirectives(CSPPolicy.getPolicy())
					);
			})
			.csrf(AbstractHttpConfigurer::disable)
			.cors(cors -> cors.configurationSource(corsConfiguration.corsConfigurationSource()))
			.formLogin(form -> form
				.loginPage("/login")
				.loginProcessingUrl("/login/process")
				.usernameParameter("userId")
				.passwordParameter("password")
				.successHandler(customAuthSuccessHandler)
				.failureHandler(customAuthFailureHandler)
				.permitAll())
			.httpBasic(AbstractHttpConfigurer::disable)
			.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
			.authorizeHttpRequests(auth -> auth
				.requestMatchers(AuthConstants.PUBLIC_URLS.toArray(String[]::new)).permitAll()
				.requestMatchers(AuthConstants.COMMON_AUTHENTICATED_URLS.toArray(String[]::new)).authenticated()
				.anyRequest().access(dynamicMenuAuthorizationManager)
			)
			.exceptionHandling(ex -> ex
				.authenticationEntryPoint(customAuthenticationEntryPoint())
				.accessDeniedHandler(customAccessDeniedHandler())
			)
			.logout(logout -> logout
				.logoutUrl("/logout")
				.addLogoutHandler((request, response, authentication) -> {
					// Overwrites the cookie named arkotkn with an empty value and max age 0, which
					// tells the browser to drop it; the path "/" has to match the path the cookie
					// was set with, or the browser keeps the original. The Secure flag follows the
					// request, so plain HTTP logouts still clear it.
					ResponseCookie deleteCookie = ResponseCookie
						.from("arkotkn", "")
						.maxAge(0)
						.path("/")
						.sameSite("Strict")
						.secure(request.isSecure())
						.build();
					// Added as a raw Set-Cookie header so any other cookies already on the
					// response are left in place.
					response.addHeader("Set-Cookie", deleteCookie.toString());
				})
				.logoutSuccessHandler((request, response, authentication) ->
					response.sendRedirect(request.getContextPath() + "/login")
				)
			)
			.addFilterBefore(jwtAuthFilter, UsernamePasswordAuthenticationFilter.class)
			.userDetailsService(customUserDetailsService);
		// Matchers are tried in order: a URL listed in both PUBLIC_URLS and
		// COMMON_AUTHENTICATED_URLS is public, and only URLs in neither list reach the dynamic
		// menu check.
		return http.build();
	}

	/**
	 * Exposes the manager Spring builds from AuthenticationConfiguration as a bean so other
	 * components can inject it.
	 */
	@Bean
	public AuthenticationManager authenticationManager(AuthenticationConfiguration config) throws Exception {
		return config.getAuthenticationManager();
	}

	/**
	 * Not a bean; each call builds a new instance, and it is called while the main chain is being
	 * configured.
	 */
	public CustomAuthenticationEntryPoint customAuthenticationEntryPoint() {
		return new CustomAuthenticationEntryPoint(endPointChecker, unAuthResponseHandler, errorResponseHandler);
	}

	/**
	 * Also gets permissionService, unlike the entry point, so the denied handler can look up
	 * permissions when it builds its response.
	 */
	public CustomAccessDeniedHandler customAccessDeniedHandler() {
		return new CustomAccessDeniedHandler(endPointChecker, unAuthResponseHandler, errorResponseHandler, permissionService);
	}
}
