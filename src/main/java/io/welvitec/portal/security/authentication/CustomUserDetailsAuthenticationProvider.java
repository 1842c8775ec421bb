/*
 * Plugs tenant-aware login into Spring Security's AbstractUserDetailsAuthenticationProvider
 * template. The superclass's authenticate calls retrieveUser to load the user for the token's
 * username and tenant, then runs additionalAuthenticationChecks to compare the password, and
 * finally calls createSuccessAuthentication to build the result. Only CustomAuthenticationToken
 * requests reach it, which is what lets the casts to that type hold. The tenant travels from the
 * login token into the authenticated token, where CustomAuthorizationFilter later reads it.
 */
package io.welvitec.portal.security.authentication;

import io.welvitec.portal.security.userDetailsService.CustomUserDetailsService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Authenticates a CustomAuthenticationToken: the user is looked up by username and tenant, then
 * the password is checked against the stored hash.
 * An unknown user becomes BadCredentialsException (done by the superclass); any other lookup
 * failure, e.g. InitialAuthException, is wrapped in InternalAuthenticationServiceException with
 * the original exception as cause.
 */
public class CustomUserDetailsAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider {

	private final PasswordEncoder passwordEncoder;

	private final CustomUserDetailsService userDetailsService;

	public CustomUserDetailsAuthenticationProvider(PasswordEncoder passwordEncoder, CustomUserDetailsService userDetailsService) {
		this.passwordEncoder = passwordEncoder;
		this.userDetailsService = userDetailsService;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		// ProviderManager hands a token to this provider only when this returns true, so a plain
		// UsernamePasswordAuthenticationToken is never cast below.
		return CustomAuthenticationToken.class.isAssignableFrom(authentication);
	}

	@Override
	protected UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		String tenant = ((CustomAuthenticationToken) authentication).getTenant();
		UserDetails loadedUser;
		try {
			// These two are rethrown unchanged so the superclass still sees
			// UsernameNotFoundException and can turn it into BadCredentialsException; wrapping it
			// would surface as an internal error instead.
			loadedUser = userDetailsService.loadUserByUsernameAndTenantname(username, tenant);
		} catch (UsernameNotFoundException | InternalAuthenticationServiceException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalAuthenticationServiceException(ex.getMessage(), ex);
		}
		// A null here would otherwise fail later inside the superclass checks; failing now gives a
		// clear error.
		if (loadedUser == null) {
			throw new InternalAuthenticationServiceException("UserDetailsService returned null, which is an interface contract violation");
		}
		return loadedUser;
	}

	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		String presentedPassword = authentication.getCredentials() == null ? null : authentication.getCredentials().toString();
		// A null or empty password is rejected without calling the encoder, with the same message
		// as a wrong password, so the client cannot tell the two apart.
		if (StringUtils.isEmpty(presentedPassword) || !passwordEncoder.matches(presentedPassword, userDetails.getPassword())) {
			throw new BadCredentialsException(messages.getMessage("AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials"));
		}
	}

	@Override
	protected Authentication createSuccessAuthentication(Object principal, Authentication authentication, UserDetails user) {
		// Passing authorities makes the result authenticated; the tenant is copied from the
		// request token so it survives into the security context.
		CustomAuthenticationToken result = new CustomAuthenticationToken(principal, authentication.getCredentials(),
				user.getAuthorities(), ((CustomAuthenticationToken) authentication).getTenant());
		result.setDetails(authentication.getDetails());
		return result;
	}
}
