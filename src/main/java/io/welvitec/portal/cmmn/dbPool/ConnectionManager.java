/*
 * Loads one tenant's database settings into protected fields that subclasses use to build a pool.
 * The constructor reads the settings through the static ConnectionInfo lookup, sets floors for the
 * pool sizes and maps the connection type code to a JDBC driver setting. A subclass must set
 * connMgr before getConnection, freeConnection or getDriverNumber is called, because all three
 * delegate to it under the tenant-named pool.
 */
package io.welvitec.portal.cmmn.dbPool;

import io.welvitec.portal.cmmn.service.dbpool.DBPoolService;
import io.welvitec.portal.master.model.DbConnInfo;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager {

	private static final Logger LOG = LoggerFactory.getLogger(ConnectionManager.class);

    @Resource(name = "dbPoolService")
    DBPoolService dBPoolService;	
	
	protected DBConnectionPoolManager connMgr;
	protected String connectionPoolName;
	protected String dbServer;
	protected String dbName;
	protected String dbSvcName;
	protected String connUrl;
	protected int port;
	protected String userID;
	protected String passwd;
	protected String jdbcDriver;
	protected int maxConn;
	protected int initConn;
	/**
	 * Never assigned here, so it stays 0 unless a subclass sets it.
	 */
	protected int maxWait;	
	protected String conectTypeCd;

	/**
	 * Reads the tenant's connection settings through the static ConnectionInfo lookup (this object
	 * is made with new, so dBPoolService is never injected) and picks a JDBC driver, using the
	 * tenant id as the pool name. Failures are logged and thrown.
	 */
	public ConnectionManager(String tenantId) {
		this.connectionPoolName = tenantId;
		
		try {
			// A null result makes the next line throw, and the generic catch below wraps that in
			// IllegalStateException.
			DbConnInfo dbConnInfo = ConnectionInfo.selectDBConnectionInfo(tenantId);
			this.conectTypeCd 	= dbConnInfo.getConect_type_cd();
			this.connUrl = dbConnInfo.getUrl();
			this.userID = dbConnInfo.getUsername();
			this.port = dbConnInfo.getConect_port();
			this.passwd = dbConnInfo.getUser_pwd();

			this.maxConn 	= dbConnInfo.getMaxActive();
			this.initConn	= dbConnInfo.getInitialSize();
			
			// Values below 1 take defaults: a stored initialSize 0 becomes 1 and a stored
			// maxActive 0 becomes 3.
			if(this.initConn <1) this.initConn = 1; 
			if(this.maxConn <1) this.maxConn = 3; 
			
			//디비 타입부터 구분.
			if("DB_0001".equals(conectTypeCd)) {
				// A type code outside DB_0001 to DB_0004 leaves jdbcDriver null, and no error is
				// raised here.
				this.jdbcDriver = JdbcType.getProperties("jdbc_oracle");
				
			} else if("DB_0002".equals(conectTypeCd)) {
				this.jdbcDriver = JdbcType.getProperties("jdbc_mssql");
				
			} else if("DB_0003".equals(conectTypeCd)) {
				this.jdbcDriver = JdbcType.getProperties("jdbc_mysql");	
				
			} else if("DB_0004".equals(conectTypeCd)) {
				this.jdbcDriver = JdbcType.getProperties("jdbc_mariadb");	
			}			
			
		} catch (SQLException sqle) {			
			LOG.error("Error SQLException {} " , sqle.getMessage());		
			// Checked failures are rethrown unchecked with the cause kept, so creating the object
			// needs no throws clause.
			throw new IllegalStateException(sqle);
		} catch (Exception se) {			
			LOG.error("Error Exception  {} " , se.getMessage());
			throw new IllegalStateException(se);
		}
	}

	/**
	 * Give each connection taken here back through freeConnection, so it returns to the same
	 * tenant-named pool.
	 */
	public Connection getConnection() {
		return connMgr.getConnection(connectionPoolName);
	}

	public void freeConnection(Connection con) {
		connMgr.freeConnection(connectionPoolName, con);
	}
	 
	public int getDriverNumber() {
		return connMgr.getDriverNumber();
	}
}
