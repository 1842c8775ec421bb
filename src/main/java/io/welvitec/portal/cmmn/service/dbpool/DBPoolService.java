/*
 * Looks up a tenant's database connection info by tenant id.
 */
package io.welvitec.portal.cmmn.service.dbpool;

import io.welvitec.portal.master.model.DbConnInfo;

public interface DBPoolService {

	public DbConnInfo selectDBConnectionInfo(String tenantId) throws Exception;
	
}
