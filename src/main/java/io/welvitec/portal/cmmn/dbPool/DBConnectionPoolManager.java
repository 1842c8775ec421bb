/*
 * Builds one named connection pool per tenant from rows of a master tenant table. The master
 * MariaDB URL, login and current tenant id come from a map given to getInstance(Map), the
 * constructor or newDBConnection, and createPoolInit then scans MASTER_TENANT. For each row, it
 * picks a driver class through JdbcType, builds a JDBC URL when the row has none, and registers a
 * pool keyed by tenant id. The per-row fields connUrl, dbName, dbServer and port are shared with
 * getJdbcDriverUrl, so they must be set before it is called. Callers then borrow and return
 * connections by tenant id with getConnection and freeConnection.
 */
package io.welvitec.portal.cmmn.dbPool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * =================================================================================
 *  Class Name	:	DBConnectionPoolManager.java
 *  Description	:   현재 어플리케이션 상에 설정된 DB Pool을 Manging
 *
 * =================================================================================
 */
public class DBConnectionPoolManager {
	private final static Logger LOG = LoggerFactory.getLogger(DBConnectionPoolManager.class);
    /**
     * Volatile so that the double-checked locking in getInstance(Map) publishes a fully built
     * instance to other threads.
     */
    private static volatile DBConnectionPoolManager instance = null;

    /**
     * Gets one entry per successful driver load, repeats included.
     */
    private List<String>     drivers   = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Maps tenant id to its pool. The first pool made for a name is kept for the life of the
     * manager.
     */
    private Hashtable<String, DBConnectionPool> pools     = new Hashtable<String, DBConnectionPool>();
    protected String connectionPoolName;
    protected String dbServer;
    protected String dbName;
    protected String dbSvcName;
    protected String connUrl;
    /**
     * Passed unchanged to every pool this manager creates.
     */
    protected int maxWait = 10000;
    /**
     * Overwritten by CONECT_PORT for each row before any URL is built.
     */
    protected int port = 10000;
    private String username;
    private String password;
    private String url;
	
    /**
     * Only the first call builds the instance, so a map given on a later call is ignored. Use
     * newDBConnection to rescan with other master settings.
     */
    public static DBConnectionPoolManager getInstance(Map<String, String> poolMap ) {
        if( instance == null ){
           synchronized( DBConnectionPoolManager.class ) {
               if( instance == null ) {
            	   if( poolMap != null ) {
            		   instance = new DBConnectionPoolManager(poolMap);   
            	   } else {
            		   instance = new DBConnectionPoolManager();   
            	   }
               }
           }
        }
        return instance;
    }
    
    /**
     * Returns null until getInstance(Map) has run.
     */
    public static DBConnectionPoolManager getInstance() {
    	return instance;
    }
    
    
    public DBConnectionPoolManager() {
    	
    }
    
    /**
     * Needs the keys tenant_id, url, id and password. A missing key makes get return null, and
     * toString then throws a NullPointerException before any pool is made.
     */
    public DBConnectionPoolManager(Map<String, String> poolMap ) {
    	connectionPoolName   = poolMap.get("tenant_id").toString();
		url                  = poolMap.get("url").toString();
		username             = poolMap.get("id").toString();
		password             = poolMap.get("password").toString();
		createPoolInit();	
    }
    
    
    /**
     * Replaces the master login and current tenant, then rescans. Pools that already exist are
     * kept.
     */
    public void newDBConnection (Map<String, String> poolMap ) {
        connectionPoolName = poolMap.get("tenant_id").toString();
        url                = poolMap.get("url").toString();
		username           = poolMap.get("id").toString();
		password           = poolMap.get("password").toString(); 
		createPoolInit();
    }
    
    public void createPoolInit() {
		String tenantId         = "";
		String conectTypeCd     = "";
		int maxactive           = 0;
		int initConn            = 0;
		Connection conn         = null;
		PreparedStatement pstmt = null;
    	ResultSet rs            = null;
    	
    	try {
    		Class.forName("org.mariadb.jdbc.Driver");
    		conn          = DriverManager.getConnection(url, username, password);
            
    		StringBuffer selectQry1 = new StringBuffer();
    		
    		selectQry1.append("SELECT TENANT_ID             ")
			          .append("     , CONECT_TYPE_CD        ")
		              .append("     , URL                   ")
		              .append("     , CONECT_PORT           ")
			          .append("     , USERNAME              ")
			          .append("     , PASSWORD              ")
			          .append("     , MAXACTIVE             ")
	                  .append("     , INITIALSIZE           ")
	                  .append("  FROM MASTER_TENANT         ");
	 
         
            
            pstmt = conn.prepareStatement(selectQry1.toString());
            rs    = pstmt.executeQuery();
            // A failure in any row jumps to the catch blocks, so pools created for earlier rows
            // stay registered.
            while (rs.next()) {
                
                tenantId        = rs.getString("TENANT_ID");
                // Skips rows of other tenants that already have a pool. With current tenant A and
                // pool B present, row B is skipped and a new row C is pooled. Row A always goes
                // on, but createPools will not replace an existing A pool.
                if((!connectionPoolName.equals(tenantId))&& pools.get(tenantId)!= null) {
                	continue;
                }
                conectTypeCd    = rs.getString("CONECT_TYPE_CD");
                String connUrl  = rs.getString("URL");

                String username = rs.getString("USERNAME");
                String password = rs.getString("PASSWORD");           
                
                int conectPort  = rs.getInt("CONECT_PORT");
                maxactive       = rs.getInt("MAXACTIVE");
                initConn        = rs.getInt("INITIALSIZE");

                String jdbcDriver = "";
                this.port = conectPort;
				if( connUrl != null && connUrl.startsWith("jdbc") ){
					String []urls = connUrl.split(":");
					String vendor = urls[1];
					
					if ( "oracle".equalsIgnoreCase(vendor)) {
						jdbcDriver = JdbcType.getProperties("jdbc_oracle");
					}else if ( "mssql".equalsIgnoreCase(vendor)) {
						jdbcDriver = JdbcType.getProperties("jdbc_mssql");
					}else if ( "mysql".equalsIgnoreCase(vendor)) {
						jdbcDriver = JdbcType.getProperties("jdbc_mysql");
					}else if ( "mariadb".equalsIgnoreCase(vendor) )  {
						jdbcDriver = JdbcType.getProperties("jdbc_mariadb");						
					}else {
						jdbcDriver = JdbcType.getProperties("jdbc_mariadb");						
					}
				}
                
                // Minimums for each pool: at least 1 initial connection, and 5 maximum when the
                // row holds 0 or less.
                if (initConn < 1) {
                    initConn = 1;
                }
         
                if (maxactive < 1) {
                    maxactive = 5;
                }
                
				// With no URL, the driver follows CONECT_TYPE_CD, and the URL is built from this row:
				// its empty URL as the host (the driver's default), its port, and the tenant id as
				// the database name.
				if (StringUtils.isEmpty(connUrl)) {
					
					if ("DB_0001".equals(conectTypeCd)) {
						
						jdbcDriver = JdbcType.getProperties("jdbc_oracle");
						
					}else if ("DB_0002".equals(conectTypeCd)) {
						
						jdbcDriver = JdbcType.getProperties("jdbc_mssql");
						
					}else if ("DB_0003".equals(conectTypeCd)) {
						
						jdbcDriver = JdbcType.getProperties("jdbc_mysql");
						
					}	else if ("DB_0004".equals(conectTypeCd)) {
						
						jdbcDriver = JdbcType.getProperties("jdbc_mariadb");
					}else {
						
						jdbcDriver = JdbcType.getProperties("jdbc_mariadb");
					}
					// These values must be in the fields before getJdbcDriverUrl runs, because it
					// reads them rather than taking arguments.
					this.connUrl = connUrl;
					this.dbName  = tenantId;
					connUrl = getJdbcDriverUrl(conectTypeCd);

				}
                
				// Rows with an empty tenant id are passed over without creating a pool.
				if (StringUtils.isNotEmpty(tenantId)) 
					init(tenantId, jdbcDriver, connUrl, username, password, maxactive, initConn, maxWait);

                
            }
 
 
        }/* ResultSet 에서 가져온 Tenant의 정보를 이용하여 각 커넥션 풀을 생성 */
        catch (ClassNotFoundException e) {
            LOG.error("DBConnectionPool Init. ClassNotFoundException Error ");
        } /* DB 드라이버 못찾은 Exception */
        catch (SQLException sqle) {
        	LOG.error("DBConnectionPool Init. SQLException Error ");
        } /* 마스터 테이블 정보를 못가져오는 Exception */
        finally {
        	try {
        		// Under JDBC, closing the statement also closes its ResultSet.
        		if (pstmt != null) pstmt.close();
        		if (conn != null) conn.close();
        	} catch (Exception ignored){}
        }
    }
    

    /**
     * Returns this.connUrl as is when it already starts with jdbc:. Otherwise it builds a URL from
     * dbServer, port and dbName, following the type code. A type code other than DB_0001 to
     * DB_0004 returns connUrl unchanged.
     */
    private String getJdbcDriverUrl(String dbType) {
		String jdbcDriverType = null;
		String jdbcUrl = this.connUrl;
		
		if (StringUtils.isEmpty(this.dbServer)) 
			this.dbServer = this.connUrl;
		
		
		if (StringUtils.isEmpty(jdbcUrl) || (!jdbcUrl.startsWith("jdbc:"))) {

			if ("DB_0001".equals(dbType)) {
				
				jdbcDriverType = "jdbc:oracle:thin:@";
				
				// Oracle uses the service form host:port/service when dbSvcName is set, and the
				// SID form host:port:dbName otherwise.
				if (StringUtils.isNotBlank(this.dbSvcName))
					jdbcUrl = new StringBuilder(jdbcDriverType).append(this.dbServer).append(":").append(this.port).append("/").append(this.dbSvcName).toString();
				else
					jdbcUrl = new StringBuilder(jdbcDriverType).append(this.dbServer).append(":").append(this.port).append(":").append(this.dbName).toString();					
													    
				
			} else if ("DB_0002".equals(dbType)) {
				
				jdbcDriverType = "jdbc:sqlserver://";
				
		        jdbcUrl = new StringBuilder(jdbcDriverType).append(this.dbServer).append(":").append(this.port)
			      .append(";database=").append(this.dbName).toString();
			      
			} else if ("DB_0003".equals(dbType)) {
				
				jdbcDriverType = "jdbc:mysql://";
				
				jdbcUrl = new StringBuilder(jdbcDriverType).append(this.dbServer).append(":").append(this.port)
				  .append("/").append(this.dbName).append("?useSSL=false").toString();
			  
			} else if ("DB_0004".equals(dbType)) {
				
				jdbcDriverType = "jdbc:mariadb://";
				
				jdbcUrl = new StringBuilder(jdbcDriverType).append(this.dbServer).append(":").append(this.port)
				  .append("/").append(this.dbName).append("?useSSL=false").toString();
				
				
			}
	      }

	      return jdbcUrl;
    }
 
    /**
     * An unknown pool name is ignored, and the connection is not handed to any pool.
     */
    public void freeConnection(String name, Connection con) {
        DBConnectionPool pool = pools.get(name);
        if (pool != null) {
            pool.freeConnection(con);
            LOG.info("One Connection of {} was freed", name);
        }
    }
 
    /**
     * Returns null when no pool is registered under the name.
     */
    public Connection getConnection(String name) {
        DBConnectionPool pool = pools.get(name);
        if (pool != null)
            return pool.getConnection(10L);
        return null;
    }
 
    private void createPools(String poolName, String url, String user, String passwd, int maxConn, int initConn, int maxWait) {
        // This check makes pool creation idempotent per name: a repeat call with new settings
        // leaves the existing pool untouched.
        if (pools.get(poolName) == null) {
            DBConnectionPool pool = new DBConnectionPool(poolName, url, user, passwd, maxConn, initConn, maxWait);
            pools.put(poolName, pool);
            LOG.info("Initialized pool {} ", poolName);
        }
    }
 
 
    /**
     * A failed driver load is only logged, and the pool is still created.
     */
    public void init(String name, String driver, String url, String username, String password, int maxConn, int initConn, int maxWait) {        
      loadDrivers(driver);
      createPools(name, url, username, password, maxConn, initConn, maxWait);
    }
 
    private void loadDrivers(String driverClassName) {
        try {
            Class.forName(driverClassName);
            drivers.add(driverClassName);
            LOG.info("Registered JDBC driver {}", driverClassName);
        } catch (ClassNotFoundException e) {
        	LOG.error("ClassNotFoundException : {}", driverClassName);
        }

    }
 
    /**
     * Returns the live table, not a copy, so changes by the caller affect this manager.
     */
    public Hashtable<String, DBConnectionPool> getPools() {
        return pools;
    }

 
    /**
     * Counts successful loads, not distinct drivers: two tenants on the same driver count twice.
     */
    public int getDriverNumber() {
        return drivers.size();
    }
}
