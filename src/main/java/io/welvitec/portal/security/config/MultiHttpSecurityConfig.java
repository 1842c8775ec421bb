package io.welvitec.portal.security.config;

import io.welvitec.portal.cmmn.history.svc.LoginHistService;
import io.welvitec.portal.cmmn.interceptor.CustomInterceptor;
import io.welvitec.portal.security.authentication.ApiJWTAuthenticationFilter;
import io.welvitec.portal.security.authentication.ApiJWTAuthorizationFilter;
import io.welvitec.portal.security.authentication.CustomAuthenticationFilter;
import io.welvitec.portal.security.authentication.CustomAuthorizationFilter;
import io.welvitec.portal.security.authentication.CustomUserDetailsAuthenticationProvider;
import io.welvitec.portal.security.authentication.JWTProvider;
import io.welvitec.portal.security.userDetailsService.CustomUserDetailsService;
import io.welvitec.portal.site.loginHistory.svc.LoginHistoryService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.session.HttpSessionEventPublisher;
import org.springframework.security.web.session.SimpleRedirectInvalidSessionStrategy;
import org.springframework.session.data.redis.RedisOperationsSessionRepository;
import org.springframework.session.security.SpringSessionBackedSessionRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@EnableWebSecurity
public class MultiHttpSecurityConfig {
	
	@Order(1)
	@Configuration
	public static class OpenApiSecurityConfig extends WebSecurityConfigurerAdapter {
		 
		@Override
		protected void configure(HttpSecurity http) throws Exception {			
			// CSRF is off and no session is created, so each POST stands alone; access failures
			// get a bare 401 instead of a login redirect.
			http
				.csrf().disable()
				.antMatcher("/ex-open/**").authorizeRequests()
				.antMatchers(HttpMethod.POST, "/ex-open/**").permitAll().and()
				.exceptionHandling()
				.authenticationEntryPoint((req, rsp, e) -> rsp.sendError(HttpServletResponse.SC_UNAUTHORIZED)).and()
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS);
		}
	}
	

	@Order(2)
	@Configuration
	public static class ApiSecurityConfig extends WebSecurityConfigurerAdapter {
		
		@Autowired
		private CustomUserDetailsService userDetailsService;
		
		@Autowired
		private JWTProvider jwtProvider;
		
		@Override
	    protected void configure(HttpSecurity http) throws Exception {
	        http.csrf().disable()
				.antMatcher("/ex-api/**").authorizeRequests()
				.antMatchers(HttpMethod.POST, "/ex-api/**").authenticated()
				.and()
				.exceptionHandling()
				.authenticationEntryPoint((req, rsp, e) -> rsp.sendError(HttpServletResponse.SC_UNAUTHORIZED))
				.and()
				.addFilter(new ApiJWTAuthenticationFilter(authenticationManager()))
				.addFilterBefore(authorizationFilter(), UsernamePasswordAuthenticationFilter.class)
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS);
	    }

		/**
		 * Builds a new filter on each call without registering it as a bean, so the container does
		 * not also add it as a separate servlet filter.
		 */
		public ApiJWTAuthorizationFilter authorizationFilter() throws Exception {
			ApiJWTAuthorizationFilter filter = new ApiJWTAuthorizationFilter();
			filter.setUserDetailsService(userDetailsService);
			filter.setJwtProvider(jwtProvider);
			return filter;
		}
	}
	
	@Order(3)
	@Configuration
	public static class FormSecurityConfig extends WebSecurityConfigurerAdapter implements WebMvcConfigurer {
		
		@Autowired
		private CustomUserDetailsService userDetailsService;
		
		/**
		 * Both property values are passed on to the authentication filter; startup fails if either
		 * key is missing.
		 */
		@Value("${master.company.name}")
		private String masterCompanyName;
		
		@Value("${spring.profiles}")
		private String profiles;

		@Resource(name = "loginHistService")
		private LoginHistService loginHistService;

		@Autowired
		private RedisOperationsSessionRepository sessionRepository;
		
		@Resource(name = "loginHistoryService")
		private LoginHistoryService loginHistoryService;

		@Autowired
		private CustomInterceptor customInterceptor;

		@Override
		public void addViewControllers(ViewControllerRegistry registry) {
			// Maps /main straight to a view without a controller method.
			registry.addViewController("/main").setViewName("welvitec/main/main");
		}

		@Override
		public void addInterceptors(InterceptorRegistry registry) {
			registry.addInterceptor(customInterceptor);
		}
		
		@Override
		public void configure(WebSecurity web) {
			 web.ignoring().antMatchers("/assets/**", "/css/**", "/scss/**", "/build/**", "/js/**",
					"/images/**", "/img/**", "/vendors/**", "/js/**", "/layout/**", "/fragments/**");
		}
		
		@Override
		protected void configure(HttpSecurity http) throws Exception {
			// The custom login filter runs before the standard form filter, and the custom
			// authorization filter runs after anonymous authentication is set up.
			http.addFilterBefore(authenticationFilter(), UsernamePasswordAuthenticationFilter.class)
					.addFilterAfter(authorizationFilter(), AnonymousAuthenticationFilter.class)	
					
					.authorizeRequests()
						.antMatchers("/error/**").permitAll()
						.antMatchers("/createAccount","/accountIdCheck","/accountTenantCheck","/saveUserAccount").permitAll()
						.antMatchers("/login/findAccount","/login/getFindId","/login/findAccountPassword","/login/getAuthCode", "/login/changePassword").permitAll()
						.antMatchers("/duplicated-login").permitAll()
						.antMatchers("/main/**").authenticated()
						.antMatchers("/cmmn/**").authenticated()
						.antMatchers("/api/**").authenticated()
						.antMatchers("/chart/**").authenticated()
						.antMatchers("/portal/usermanager/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/rolemanager/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/project/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/inv/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/admin/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/reports/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/license/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/notify/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/cms/**").hasAuthority("ROLE_ADMIN")
						.antMatchers("/portal/**").authenticated()
					.and()
					.formLogin()
						.loginPage("/login") 
						.and()
						.logout()
						.logoutUrl("/logout")
						.logoutSuccessUrl("/login")
						.and()
					.exceptionHandling().accessDeniedPage("/error/403")
						.and()
					.headers().frameOptions().sameOrigin()
						.and()
					.sessionManagement()
						.invalidSessionStrategy(new SimpleRedirectInvalidSessionStrategy("/login"))
						.maximumSessions(1)
						.maxSessionsPreventsLogin(true)
						.expiredUrl("/duplicated-login") // 세션 만료: 다른 곳에서 로그인되었음을 알리는 화면
						.sessionRegistry(sessionRegistry());
		}
		
		
		public CustomAuthenticationFilter authenticationFilter() throws Exception {
			CustomAuthenticationFilter filter = new CustomAuthenticationFilter();
			filter.setAuthenticationManager(authenticationManagerBean());
			filter.setAuthenticationFailureHandler(failureHandler());
			filter.setAuthenticationSuccessHandler(successHandler());
			filter.setMasterCompanyCode(masterCompanyName);
			filter.setProfiles(profiles);
			filter.setSessionRegistry(sessionRegistry());
			return filter;
		}

		public CustomAuthorizationFilter authorizationFilter() throws Exception {
			return new CustomAuthorizationFilter();
		}
		
		@Autowired
		public void configureGlobal(AuthenticationManagerBuilder auth) throws Exception {
			// Registers the provider on the global builder, so authenticationManagerBean() passed
			// to the login filter delegates to it.
			auth.authenticationProvider(authProvider());
		}
		
		public AuthenticationProvider authProvider() {
			return new CustomUserDetailsAuthenticationProvider(passwordEncoder(),
					userDetailsService);
		}
		
		public AuthenticationFailureHandler failureHandler() {
			LoginFailureHandler loginFailureHandler = new LoginFailureHandler();
			// These names must match the login form's field names; a mismatch yields null tenant
			// and username.
			loginFailureHandler.setLogintenantname("tenant_txt");
			loginFailureHandler.setLoginidname("username_txt");
			loginFailureHandler.setLoginpwdname("password_txt");
			loginFailureHandler.setErrormsgname("errormsg");
			// The handler forwards to this URL, so the query string reaches the login page within
			// the same request.
			loginFailureHandler.setDefaultFailureUrl("/login?error=true");	// 고정값
			loginFailureHandler.setLoginHistService(loginHistService);
			loginFailureHandler.setLoginHistoryService(loginHistoryService);
			return loginFailureHandler;
		}
		
		public SimpleUrlAuthenticationSuccessHandler successHandler() {
			CustomSuccessHandler successHandler = new CustomSuccessHandler();
			successHandler.setLoginHistService(loginHistService);
			successHandler.setLoginHistoryService(loginHistoryService);
			return successHandler;
		}
		
		@Bean(name = "passwordEncoder")
		public PasswordEncoder passwordEncoder() {
			// BCrypt hashes include their own salt, so stored passwords must already be
			// BCrypt-encoded for the provider to match them.
			return new BCryptPasswordEncoder();
		}
	
		// SessionRegistry to Spring Session - Redis
		@Bean
		public SessionRegistry sessionRegistry() {
			// Session data lives in Redis, so every application instance using the same Redis
			// store sees the same session registry.
			return new SpringSessionBackedSessionRegistry(sessionRepository);
		}
		
		@Bean
		public ServletListenerRegistrationBean<HttpSessionEventPublisher> httpSessionEventPublisher() {
			// Publishes servlet session lifecycle events into the Spring context so
			// session-tracking components can react to session creation and destruction.
			return new ServletListenerRegistrationBean<HttpSessionEventPublisher>(new HttpSessionEventPublisher());
		}
	}
}
