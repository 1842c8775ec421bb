/*
 * Service bean "dbPoolService" that hands the tenant id straight to
 * MasterTenantRepository.selectDBConnectionInfo. It returns that result as is, without checks or
 * caching of its own.
 */
package io.welvitec.portal.cmmn.service.dbpool;

import io.welvitec.portal.master.model.DbConnInfo;
import io.welvitec.portal.master.repository.MasterTenantRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dbPoolService")
public class DBPoolServiceImpl implements DBPoolService {

	@Autowired
	MasterTenantRepository masterTenantRepository;

	@Override
	public DbConnInfo selectDBConnectionInfo(String tenantId) throws Exception {
		return masterTenantRepository.selectDBConnectionInfo(tenantId);
	}

}
