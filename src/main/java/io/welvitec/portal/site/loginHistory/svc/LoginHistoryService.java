package io.welvitec.portal.site.loginHistory.svc;

import java.util.Map;

/**
 * Keeps the login state columns of the tenant's user row (last login time, failed login count).
 */
public interface LoginHistoryService {
	/**
	 * params: tenant, username. Sets the last login time and resets the failed login count.
	 */
	public int saveLoginInfo(Map<String, Object> params) throws Exception;

	/**
	 * params: tenant, username. Adds one to the failed login count.
	 */
	public int saveLoginFailInfo(Map<String, Object> params) throws Exception;
}
