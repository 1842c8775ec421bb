package io.welvitec.portal.security.authentication;

import io.welvitec.portal.util.TenantContextHolder;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Runs in the form chain after the security context is loaded. For a logged-in user it puts the
 * tenant of the authentication into TenantContextHolder and the session's "tenant_id", so a
 * tenant left in the session by another login attempt cannot route this request elsewhere.
 * It makes no access decisions.
 */
public class CustomAuthorizationFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		String tenant = null;
		if (auth instanceof CustomAuthenticationToken && auth.isAuthenticated()) {
			tenant = ((CustomAuthenticationToken) auth).getTenant();
		}

		if (StringUtils.isEmpty(tenant)) {
			chain.doFilter(request, response);
			return;
		}

		TenantContextHolder.setTenantId(tenant);
		HttpSession session = request.getSession(false);
		if (session != null && !tenant.equals(session.getAttribute("tenant_id"))) {
			session.setAttribute("tenant_id", tenant);
		}
		try {
			chain.doFilter(request, response);
		} finally {
			TenantContextHolder.clear();
		}
	}
}
