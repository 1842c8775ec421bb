package io.welvitec.portal.security.authentication;

import java.util.Collection;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Username/password token that also carries the tenant the user logs in to.
 */
public class CustomAuthenticationToken extends UsernamePasswordAuthenticationToken {

	private static final long serialVersionUID = 1L;

	private final String tenant;

	/**
	 * Login request, not yet authenticated.
	 */
	public CustomAuthenticationToken(Object principal, Object credentials, String tenant) {
		super(principal, credentials);
		this.tenant = tenant;
	}

	/**
	 * Authenticated token.
	 */
	public CustomAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities, String tenant) {
		super(principal, credentials, authorities);
		this.tenant = tenant;
	}

	public String getTenant() {
		return tenant;
	}
}
