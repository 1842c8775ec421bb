package io.welvitec.portal.cmmn.dbPool;

import io.welvitec.portal.master.model.DbConnInfo;
import io.welvitec.portal.master.repository.DBConnInfoRepository;

import javax.annotation.Resource;

public class ConnectionInfo {
	
    @Resource
    private static DBConnInfoRepository dbConnInfoRepository;	
	
    /**
     * Select DBPool Configuration info.
     * @param tenantId
     * @return DbConnInfo
     * @exception Exception 
     */ 	
	public static DbConnInfo selectDBConnectionInfo(String tenantId) throws Exception {
		// Returns the single connection record the repository holds for this tenant id.
		DbConnInfo list = dbConnInfoRepository.findAllByTenantId(tenantId);
		return list;
	}
}
