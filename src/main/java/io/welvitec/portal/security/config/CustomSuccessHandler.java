/*
 * Handles a successful form login by sending the browser to a landing page chosen from the granted
 * roles, then recording the login in two history services. handle resolves the target URL first
 * and casts the principal to CustomUserDetails, so any other principal type fails before a
 * redirect is sent. If the response is already committed, no redirect is attempted, but the
 * success history is still written. Both history services arrive through setters and must be set
 * before the first login is handled.
 */
package io.welvitec.portal.security.config;

import io.welvitec.portal.cmmn.history.svc.LoginHistService;
import io.welvitec.portal.site.loginHistory.svc.LoginHistoryService;
import io.welvitec.portal.site.model.user.CustomUserDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;

public class CustomSuccessHandler extends SimpleUrlAuthenticationSuccessHandler {

protected static final Logger LOG = LoggerFactory.getLogger(CustomSuccessHandler.class);

/**
 * Overrides the parent's setter and getter, so a strategy set through either one lands in this
 * field, which handle uses directly.
 */
private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();
private LoginHistService loginHistService;
private LoginHistoryService loginHistoryService;

public void setLoginHistService(LoginHistService loginHistService) {
	this.loginHistService = loginHistService;
}

/**
 * Replaces the parent's redirect logic; the parent's onAuthenticationSuccess still calls this and
 * afterwards clears the stored authentication error attribute.
 */
@Override
protected void handle(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {
	String targetUrl = determineTargetUrl(authentication);
	CustomUserDetails cud	= (CustomUserDetails) authentication.getPrincipal();		
	
	// Calling sendRedirect on a committed response throws IllegalStateException, so this branch
	// skips the redirect and only records the login.
	if (response.isCommitted()) {
		LOG.error("Can't redirect");
		try {
			// "Y" here and "N" in LoginFailureHandler separate success records from failure
			// records.
			loginHistService.saveLoginHist(request, "WEB", "Y");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tenant", cud.getTenant());
			params.put("username", cud.getUsername());
			loginHistoryService.saveLoginInfo(params);
		} catch(Exception e) {
			LOG.error("Exception", e);
		}		
		return;
	}

	// The redirect is issued before the history writes, so it is already set on the response when
	// they run or fail.
	redirectStrategy.sendRedirect(request, response, targetUrl);
	
	try {
		loginHistService.saveLoginHist(request, "WEB", "Y");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tenant", cud.getTenant());
		params.put("username", cud.getUsername());
		loginHistoryService.saveLoginInfo(params);
	} catch(Exception e) {
		LOG.error("Exception", e);
	}
}

/** Picks the landing page from the user's roles; user roles take precedence over operation and admin roles. */
protected String determineTargetUrl(Authentication authentication) {
	// For example, roles [ROLE_ADMIN, ROLE_USER] give /main through isUser, [ROLE_OPERATION,
	// ROLE_ADMIN] give /opr/main, and no recognised role gives "/".
	String url = "";
 
	Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
 
	List<String> roles = new ArrayList<String>();
 
	// Collects the authority strings so the checks below are exact, case-sensitive list lookups.
	for (GrantedAuthority a : authorities) {
		roles.add(a.getAuthority());
	}

	if (isUser(roles)) {
		url = "/main";
	} else if (isOperation(roles)) {
		url = "/opr/main";
	} else if (isAdmin(roles)) {
		url = "/main";
	} else {
		url = "/";
	}
 
	return url;
}
 
public void setRedirectStrategy(RedirectStrategy redirectStrategy) {
	this.redirectStrategy = redirectStrategy;
}
protected RedirectStrategy getRedirectStrategy() {
	return redirectStrategy;
}

/**
 * True if either ROLE_USER or ROLE_HST is present.
 */
private boolean isUser(List<String> roles) {
	if (roles.contains("ROLE_USER") || roles.contains("ROLE_HST")) {
		return true;
	}
	return false;
}

private boolean isAdmin(List<String> roles) {
	if (roles.contains("ROLE_SystemAdmin") || roles.contains("ROLE_ADMIN")) {
		return true;
	}
	return false;
}

private boolean isOperation(List<String> roles) {
	if (roles.contains("ROLE_OPERATION")) {
		return true;
	}
	return false;
}

public void setLoginHistoryService(LoginHistoryService loginHistoryService) {
	this.loginHistoryService = loginHistoryService;
}
}
