/*
 * Updates the login columns of a user row in the tenant's database. Each public method turns the
 * caller's tenant and username into the DAO's key map, adds what its query needs, and passes the
 * map to LoginHistoryDAO.
 */
package io.welvitec.portal.site.loginHistory.svc.impl;

import io.welvitec.portal.site.loginHistory.dao.LoginHistoryDAO;
import io.welvitec.portal.site.loginHistory.svc.LoginHistoryService;
import io.welvitec.portal.util.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("loginHistoryService")
public class LoginHistoryServiceImpl implements LoginHistoryService {

	@Resource(name = "loginHistoryDAO")
	private LoginHistoryDAO loginHistoryDAO;

	@Override
	public int saveLoginInfo(Map<String, Object> params) throws Exception {
		Map<String, Object> hMap = makeParam(params);
		if (hMap == null) {
			// Returns 0, the same as an update that matched no row, so a caller cannot tell a
			// blank key from an unknown user.
			return 0;
		}
		hMap.put("lst_login_dttm", DateUtils.getTodateFull());
		return loginHistoryDAO.updateLoginInfo(hMap);
	}

	@Override
	public int saveLoginFailInfo(Map<String, Object> params) throws Exception {
		Map<String, Object> hMap = makeParam(params);
		if (hMap == null) {
			return 0;
		}
		return loginHistoryDAO.updateLoginFailInfo(hMap);
	}

	/**
	 * Returns null when tenant or username is blank: there is no tenant DB or row to update.
	 */
	private Map<String, Object> makeParam(Map<String, Object> params) {
		// Objects.toString turns a missing key into an empty string, so isAnyBlank treats absent,
		// empty and whitespace-only values alike.
		String tenant = Objects.toString(params.get("tenant"), "");
		String username = Objects.toString(params.get("username"), "");
		if (StringUtils.isAnyBlank(tenant, username)) {
			return null;
		}
		Map<String, Object> hMap = new HashMap<>();
		hMap.put("tenant_id", tenant);
		hMap.put("username", username);
		return hMap;
	}
}
