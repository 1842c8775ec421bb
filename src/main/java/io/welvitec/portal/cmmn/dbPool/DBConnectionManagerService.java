/*
 * Passes tune-console instance lookups and updates straight to TuneConsoleDAO and adds no logic of
 * its own.
 */
package io.welvitec.portal.cmmn.dbPool;

import io.welvitec.portal.master.repository.MasterTenantRepository;
import io.welvitec.portal.site.tuneConsole.dao.TuneConsoleDAO;
import io.welvitec.portal.site.tuneConsole.vo.InstancePemKeyVO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dbConnectionManagerService")
public class DBConnectionManagerService {

    @Resource(name = "tuneConsoleDAO")
    TuneConsoleDAO tuneConsoleDAO;
    
    @Autowired
    MasterTenantRepository masterTenantRepository;    
    
	protected DBConnectionPoolManager connMgr;
	protected String connectionPoolName;
	protected String dbServer;
	protected String dbName;
	protected String dbSvcName;
	protected String connUrl;
	/**
	 * These defaults describe a DB_0004 connection on port 3306. DB_0004 is the code
	 * ConnectionManager maps to the MariaDB driver.
	 */
	protected int port = 3306;
	protected String userID;
	protected String passwd;
	protected String jdbcDriver;
	protected int maxConn = 3;
	protected int initConn = 3;
	/**
	 * The wait defaults to 10000 ms, and both maxConn and initConn start at 3.
	 */
	protected int maxWait = 10000;	
	protected String conectTypeCd = "DB_0004";
	
	/**
	 * instanceIds와 일치하는 db instance값을 결과로 보냄.
	 * @param instanceIds
	 * @param tenantId
	 * @param projectRegionSeq
	 * @return list of matching instances
	 * @throws Exception
	 */
	public List<InstancePemKeyVO> getListInstance(List<String> instanceIds, String tenantId , String projectRegionSeq) throws Exception {
		// The DAO does the matching on instance ids, tenant and project region, and the matching
		// rows come back as InstancePemKeyVO.
		return tuneConsoleDAO.selectInstanceList(instanceIds, tenantId, projectRegionSeq);
	}

	public void updateInstanceInfo(String tenantId, List<Map<String, Object>> listInstanceInfo)  {
		// This method declares no exceptions, so only unchecked exceptions from the DAO can reach
		// the caller.
		tuneConsoleDAO.updateInstanceInfo(tenantId, listInstanceInfo);
	}   
}
