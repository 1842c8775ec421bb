/*
 * Authenticates API clients and issues JWTs. The filter fires only on the auth URL, reads the JSON
 * credentials, passes a CustomAuthenticationToken to the AuthenticationManager, and writes the
 * token on success or a bare 401 on failure. The success handler is overridden and neither stores
 * the Authentication in the SecurityContext nor continues the filter chain. The token request
 * therefore ends in this filter.
 */
package io.welvitec.portal.security.authentication;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.welvitec.portal.security.contants.SecurityConstants;
import io.welvitec.portal.security.model.JwtUser;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.ClientMessageUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * Token issuing for the API chain: POST /ex-api/auth with a JSON body {tenant, username, password}.
 * Success answers 200 with the token in the Authorization header ("Bearer " + token) and in the
 * body; failure answers 401.
 */
public class ApiJWTAuthenticationFilter extends UsernamePasswordAuthenticationFilter {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ApiJWTAuthenticationFilter.class);

	public static final String AUTH_URL = "/ex-api/auth";

	/**
	 * One ObjectMapper reads every request and writes every response; this works because a
	 * configured ObjectMapper is thread-safe and the filter instance serves all requests.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();

	private final JWTProvider jwtProvider = new JWTProvider();

	public ApiJWTAuthenticationFilter(AuthenticationManager authenticationManager) {
		setAuthenticationManager(authenticationManager);
		// Replaces the default /login matcher, so only a POST to AUTH_URL reaches
		// attemptAuthentication; all other requests pass through untouched.
		setRequiresAuthenticationRequestMatcher(new AntPathRequestMatcher(AUTH_URL, "POST"));
	}

	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
		JwtUser jwtUser;
		try {
			// An empty body, malformed JSON or an unknown property (rejected by default) throws
			// here, so the request fails before any credential check.
			jwtUser = objectMapper.readValue(request.getInputStream(), JwtUser.class);
		} catch (IOException e) {
			// AuthenticationServiceException is an AuthenticationException, so the parent filter
			// routes it to unsuccessfulAuthentication and the client gets 401.
			throw new AuthenticationServiceException("Invalid authentication request body", e);
		}

		// Missing fields go on as "", which the provider refuses like a wrong password.
		CustomAuthenticationToken authRequest = new CustomAuthenticationToken(
				StringUtils.defaultString(jwtUser.getUsername()),
				StringUtils.defaultString(jwtUser.getPassword()),
				StringUtils.defaultString(jwtUser.getTenant()));
		// Attaches request details, the remote address by default, to the token before the
		// provider sees it.
		setDetails(request, authRequest);

		// A failed check throws AuthenticationException, which leads to
		// unsuccessfulAuthentication; the returned value is the provider's authenticated token.
		return getAuthenticationManager().authenticate(authRequest);
	}

	@Override
	protected void successfulAuthentication(HttpServletRequest request, HttpServletResponse response, FilterChain chain, Authentication authResult) throws IOException, ServletException {
		// Both casts require the provider to return a CustomAuthenticationToken holding a
		// CustomUserDetails principal. The tenant in the JWT comes from that result token, not
		// straight from the request body.
		CustomUserDetails user = (CustomUserDetails) authResult.getPrincipal();
		String token = jwtProvider.generateToken(user.getUsername(), ((CustomAuthenticationToken) authResult).getTenant());

		// The client message is copied into a new HashMap so the token fields can be added without
		// changing the map makeClientMessage returned.
		Map<String, Object> body = new HashMap<>(ClientMessageUtils.makeClientMessage(ClientMessageUtils.TYPE.MAP, true, null));
		body.put("token", token);
		// The lifetime constant is divided by 1000 to report seconds, e.g. 3600000 gives 3600.
		body.put("expiresIn", SecurityConstants.EXPIRATION_TIME / 1000);

		response.setStatus(HttpServletResponse.SC_OK);
		// The same token goes in the header with its prefix and in the body without it, so a
		// client may read either.
		response.setHeader(SecurityConstants.HEADER_STRING, SecurityConstants.TOKEN_PREFIX + token);
		response.setContentType(MediaType.APPLICATION_JSON_UTF8_VALUE);
		// Writing the body commits the response, and since the chain is not continued the request
		// ends here.
		objectMapper.writeValue(response.getOutputStream(), body);
	}

	@Override
	protected void unsuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response, AuthenticationException failed) throws IOException, ServletException {
		SecurityContextHolder.clearContext();
		LOGGER.error("API authentication failed: {}", failed.getMessage());
		// Only the status is set, with no body or challenge header; the failure reason goes only
		// to the server log.
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);//401
	}
}
