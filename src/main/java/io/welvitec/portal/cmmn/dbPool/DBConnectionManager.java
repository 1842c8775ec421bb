package io.welvitec.portal.cmmn.dbPool;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

public class DBConnectionManager extends ConnectionManager {
	public DBConnectionManager(String tenantId) {
		super(tenantId);
		
		// This runs after super(), so the settings read from the tenant record are already set
		// when the URL is built.
		String url = getJdbcDriverUrl(conectTypeCd);
		
		this.connMgr = DBConnectionPoolManager.getInstance(null);
		this.connMgr.init(connectionPoolName, jdbcDriver, url, userID, passwd, maxConn, initConn, maxWait);
	}

	public Connection getConnection(String name) {
		return connMgr.getConnection(name);
	}

    //커넥션 url. DB별로 다름.
	private String getJdbcDriverUrl(String dbType) {
		String jdbcDriverType = null;
		String jdbcUrl = this.connUrl; 
		
		// With no separate server name, the stored URL value is used as the host, and the tenant id
		// (the pool name) as the database name.
		if(StringUtils.isEmpty(dbServer))
			dbServer = connUrl;
		if(StringUtils.isEmpty(dbName))
			dbName = connectionPoolName;
		
		if(StringUtils.isEmpty(jdbcUrl) || !jdbcUrl.startsWith("jdbc:")) {
			if ("DB_0001".equals(dbType)) { //Oracle
				jdbcDriverType = "jdbc:oracle:thin:@";
				// Oracle uses the "/service" form when a service name is set, otherwise the ":SID"
				// form.
				if(StringUtils.isNotBlank(dbSvcName)) {
					jdbcUrl = jdbcDriverType+dbServer+":"+port+"/"+dbSvcName;
				}else {
					jdbcUrl = jdbcDriverType+dbServer+":"+port+":"+dbName;
				}
			} else if("DB_0002".equals(dbType)) { //MSsql
				jdbcDriverType = "jdbc:sqlserver://";
				jdbcUrl = jdbcDriverType+dbServer+":"+port+";database="+dbName;
			} else if("DB_0003".equals(dbType)) { //MySQL
				jdbcDriverType = "jdbc:mysql://";
				jdbcUrl = jdbcDriverType+dbServer+":"+port+"/"+dbName+"?useSSL=false";				
			} else if("DB_0004".equals(dbType)) { //MariaDB
				jdbcDriverType = "jdbc:mariadb://";
				jdbcUrl = jdbcDriverType+dbServer+":"+port+"/"+dbName+"?useSSL=false";	
			}
		}
		return jdbcUrl;
	}
}
