package io.welvitec.portal.api.service;

import java.util.Map;

/**
 * One-off data migrations run against every tenant database.
 */
public interface MigService {
	
	/**
	 * DB : USER Table - PHN_NUM/EMAIL 암호화
	 */
	public Map<String, Object> encryptPrivacy(Map<String, Object> params) throws Exception;
	
	/**
	 * 테넌트 DB : TENANT_PATCH_SAAS.sql 패치 적용
	 */
	public Map<String, Object> patch(Map<String, Object> params) throws Exception;
	
}
