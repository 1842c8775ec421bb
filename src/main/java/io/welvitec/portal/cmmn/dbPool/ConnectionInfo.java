package io.welvitec.portal.cmmn.dbPool;

import io.welvitec.portal.master.model.DbConnInfo;
import io.welvitec.portal.master.repository.DBConnInfoRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * A bean only so that the container fills the static repository through the setter; the lookup
 * stays static for objects made with new.
 */
@Component
public class ConnectionInfo {
	
    private static DBConnInfoRepository dbConnInfoRepository;	

    @Resource
    private void setDbConnInfoRepository(DBConnInfoRepository dbConnInfoRepository) {
        ConnectionInfo.dbConnInfoRepository = dbConnInfoRepository;
    }
	
    /**
     * Select DBPool Configuration info.
     * @param tenantId
     * @return DbConnInfo
     * @exception Exception 
     */ 	
	public static DbConnInfo selectDBConnectionInfo(String tenantId) throws Exception {
		// Returns the single connection record the repository holds for this tenant id.
		return dbConnInfoRepository.findAllByTenantId(tenantId);
	}
}
