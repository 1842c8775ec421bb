package io.welvitec.portal.site.loginHistory.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("loginHistoryDAO")
public class LoginHistoryDAO extends DatabaseConfigForMybatis {

	/** Must equal the namespace of the mapper XML. */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.site.loginHistory.dao.LoginHistoryDAO";

	private String getSqlId(String methodName) {
		return SQLMAP_NAMESPACE + "." + methodName;
	}

	/**
	 * hMap: tenant_id (tenant DB to use), username, lst_login_dttm.
	 */
	public int updateLoginInfo(Map<String, Object> hMap) throws Exception {
		return super.update(getSqlId("updateLoginInfo"), hMap, hMap);
	}

	/**
	 * hMap: tenant_id (tenant DB to use), username.
	 */
	public int updateLoginFailInfo(Map<String, Object> hMap) throws Exception {
		return super.update(getSqlId("updateLoginFailInfo"), hMap, hMap);
	}
}
