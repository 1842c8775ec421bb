/*
 * Contract for loading a user's security details by username and tenant together, so a lookup
 * always names both.
 */
package io.welvitec.portal.security.userDetailsService;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public interface CustomUserDetailsService {
    UserDetails loadUserByUsernameAndTenantname(final String username, final String tenant) throws UsernameNotFoundException;
}
