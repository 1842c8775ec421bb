/*
 * Runs two maintenance jobs over every tenant database listed in the master tenant table, skipping
 * two tenant ids. encryptPrivacy widens phone-style columns to VARCHAR(50). It then reads each
 * user's email and a dash-stripped phone number, encrypts both with EncryptUtil, and writes them
 * back in one batched transaction per tenant, returning a result map per tenant id. patch reads an
 * SQL script, splits it at each ';' character and executes every piece on each tenant, optionally
 * starting an AccountSingleThread afterwards. Each helper opens and closes its own MariaDB JDBC
 * connection from the tenant's url, username and password.
 */
package io.welvitec.portal.api.service;

import io.welvitec.portal.master.model.MasterTenant;
import io.welvitec.portal.master.repository.MasterTenantRepository;
import io.welvitec.portal.site.account.AccountSingleThread;
import io.welvitec.portal.util.EncryptUtil;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("migService")
public class MigServiceImpl implements MigService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MigServiceImpl.class);
	
	@Autowired
	MasterTenantRepository masterTenantRepo;
	
	/**
	 * Concatenated directly with "template/dbscript/...", so the configured value must end with a
	 * path separator.
	 */
	@Value("${file.home.path}")
	private String homePath;
	
	@Value("${master.company.name}")
	private String masterCompanyName;
	
	/**
	 * Compared with "local" in patch to choose where the script file is read from.
	 */
	@Value("${spring.profiles}")
	private String profiles;

	@Override
	public Map<String, Object> encryptPrivacy(Map<String, Object> params) throws Exception {
		
		// findAll also returns the master entries, which the loop skips by id.
		List<MasterTenant> listTenant = masterTenantRepo.findAll();
		// Per tenant, the result of its update (isCommit, insertCount).
		Map<String, Object> rmap = new HashMap<String, Object>();
		
		// Tenants are handled one after another. An exception escaping a helper, for example from
		// closing a connection, ends the loop and leaves later tenants untouched.
		for (MasterTenant tenant : listTenant) {
			
			String tenantId = tenant.getTenantId();
			
			// MASTER TENANT DB = 제외
			if( "tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId) ) continue; 
			
			/* ALTER TABLE - 데이터 키움 */
			modifyUser(tenant);
			
			// On any failure this returns an empty list, so the update below runs with nothing
			// queued.
			List<Map<String, Object>> listUser = selectTenantUser(tenant);
			
			for (Map<String, Object> mapUser : listUser) {
				// Keys are lower-case column names from convertResultSetToArrayList. The casts
				// require the driver to return USER_ID as Integer and both text columns as String.
				int userId 		 	   = (Integer)mapUser.get("user_id");
				String phnNum 		   = (String)mapUser.get("phn_num");
				String email 		   = (String)mapUser.get("email");
				String encryptPhnNum   = EncryptUtil.encryptAESThymeleaf(phnNum);
				String encryptEmail    = EncryptUtil.encryptAESThymeleaf(email);
				
				LOGGER.info("{}, {}, {}" , userId, encryptPhnNum, encryptEmail);
				
				// The encrypted values are stored in the same row map under the keys that
				// updateTenantUser reads back.
				mapUser.put("encryptPhnNum", 		encryptPhnNum		);
				mapUser.put("encryptEmail", 		encryptEmail		);
			}
			
			// Stores the map returned by updateTenantUser (isCommit and, on success, insertCount)
			// under the tenant id.
			rmap.put(tenantId, updateTenantUser(tenant, listUser));
			
		}
		return rmap;
	}
	
	/**
	 * Widens six columns before any encrypted value is written. MariaDB commits DDL implicitly, so
	 * the rollback in the handlers cannot undo ALTERs that already ran. Errors are logged and
	 * swallowed, so encryptPrivacy goes on to the update either way.
	 */
	private void modifyUser( MasterTenant masterTenant ) throws Exception {
		
		Connection conn = null;
		Statement  stmt = null;
		
		try {
			
			boolean hasResultSet = false;
			
			Class.forName ("org.mariadb.jdbc.Driver");
			conn = DriverManager.getConnection( masterTenant.getUrl(), masterTenant.getUsername(), masterTenant.getPassword());
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			
			// ALTER TABLE - START
			/* USER Table */
			String sql = "ALTER TABLE USER 		    MODIFY PHN_NUM VARCHAR(50)";
			// execute returns false for statements without a result set, so each logged number
			// from 1 to 6 marks one ALTER that completed.
			hasResultSet = stmt.execute(sql);
			if(!hasResultSet) LOGGER.info("modifyUser -> {}.", 1);
			
			sql = "ALTER TABLE USER 		    MODIFY TEL_NUM VARCHAR(50)";
			hasResultSet = stmt.execute(sql);
			if(!hasResultSet) LOGGER.info("modifyUser -> {}.", 2);
			
			sql = "ALTER TABLE USER 		    MODIFY FAX_NUM VARCHAR(50)";
			hasResultSet = stmt.execute(sql);
			if(!hasResultSet) LOGGER.info("modifyUser -> {}.", 3);
			
			/* COMPANY_INFO Table */
			sql = "ALTER TABLE COMPANY_INFO     MODIFY PHN_NUM VARCHAR(50)";
			hasResultSet = stmt.execute(sql);
			if(!hasResultSet) LOGGER.info("modifyUser -> {}.", 4);
			
			sql = "ALTER TABLE COMPANY_INFO     MODIFY TEL VARCHAR(50)";
			hasResultSet = stmt.execute(sql);
			if(!hasResultSet) LOGGER.info("modifyUser -> {}.", 5);
			
			/*ORGNZT_DEPT*/
			sql = "ALTER TABLE ORGNZT_DEPT      MODIFY PHN_NUM VARCHAR(50)";
			hasResultSet = stmt.execute(sql);
			if(!hasResultSet) LOGGER.info("modifyUser -> {}.", 6);
			
			stmt.close();
			
			conn.commit();
			
		} catch (SQLException e ) {
			// If getConnection failed, conn is null. The resulting NullPointerException from
			// rollback is caught by the inner Exception handler.
			LOGGER.error("SQLException", e);
			
			try {
				conn.rollback();
			} catch (SQLException se) {
				LOGGER.error("SQLException", se);
			} catch ( Exception se) {
				LOGGER.error("Exception", se);
			}
			
		} catch ( Exception e) {
			LOGGER.error("Exception", e);
			
			try {
				conn.rollback();
			} catch (SQLException se) {
				LOGGER.error("SQLException", se);
			} catch ( Exception se) {
				LOGGER.error("Exception", se);
			}
			
			
		} finally {
			
			// Exceptions from these close calls are not caught here and leave modifyUser.
			if( stmt != null ) {
				stmt.close();
			}
			
			if( conn != null ) {
				conn.close();
			}
		}
		
	}
	
	
	/**
	 * Reads every user of one tenant. The list is replaced only after conversion finishes, so any
	 * error yields the empty list created above.
	 */
	private List<Map<String, Object>> selectTenantUser( MasterTenant masterTenant ) throws Exception
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		StringBuffer sb = new StringBuffer();
		
		try {
			
			Class.forName ("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection( masterTenant.getUrl(), masterTenant.getUsername(), masterTenant.getPassword());
			
			sb.append(" SELECT U.EMAIL                                      \n");
			sb.append("      , U.USER_ID                                    \n");
			// Strips an international prefix up to the first dash, then removes all dashes.
			// Example: "+82-10-1234-5678" has its first '-' at position 4, so SUBSTR from 5 gives
			// "10-1234-5678", and REPLACE gives "1012345678". "010-1234-5678" simply becomes
			// "01012345678". A NULL stays NULL.
			sb.append("      , REPLACE(CASE WHEN U.PHN_NUM LIKE '+%' THEN SUBSTR(U.PHN_NUM, INSTR(U.PHN_NUM, '-')+1, LENGTH(U.PHN_NUM)) ELSE U.PHN_NUM END, '-', '') PHN_NUM \n");
			sb.append(" FROM USER U                                         \n");
			
			
			if( LOGGER.isInfoEnabled() ) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());
			
			rs = pstmt.executeQuery();
			
			list = convertResultSetToArrayList(rs);
			
			
		} catch (SQLException se) {
			LOGGER.error("SQLException", se);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		} finally {
			
			if( rs != null ) {
				rs.close();
			}
			if( pstmt != null ) {
				pstmt.close();
			}
			if( conn != null ) {
				conn.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Writes the encrypted phone and email for all listed users as one JDBC batch inside a single
	 * transaction. Either every row is committed, or the batch is rolled back.
	 */
	private Map<String, Object> updateTenantUser( MasterTenant masterTenant, List<Map<String,Object>> listMap ) throws Exception
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		int insertCount = 0;
		
		Map<String, Object> rmap = new HashMap<String,Object>();
		
		boolean isCommit = false;

		StringBuffer sb = new StringBuffer();
		
		try {
			
			Class.forName ("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection( masterTenant.getUrl(), masterTenant.getUsername(), masterTenant.getPassword());
			
			// isCommit is still false here, which turns auto-commit off. The same flag later
			// reports the outcome.
			conn.setAutoCommit(isCommit);
			
			sb.append("UPDATE USER       \n");
			sb.append("SET PHN_NUM = ?   \n");
			sb.append("  , EMAIL   = ?   \n");
			sb.append("WHERE USER_ID = ? \n");
			
			
			if( LOGGER.isInfoEnabled() ) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());
			
			// Parameters follow the placeholder order: phone, then email, then user id.
			for (Map<String,Object> map : listMap) {
				
				int parameterIndex = 1;
				
				int userId 		 	   = (Integer)map.get("user_id");
				String encryptPhnNum   = (String)map.get("encryptPhnNum");
				String encryptEmail    = (String)map.get("encryptEmail");
				
				pstmt.setString(parameterIndex++,	 encryptPhnNum						);
				pstmt.setString(parameterIndex++,	 encryptEmail						);
				pstmt.setInt(parameterIndex++, 		 userId								);
				
				pstmt.addBatch();
				// Clearing after addBatch makes the next row start with no leftover values.
				pstmt.clearParameters();
				
				
				// Counts queued rows, not rows the database reports as changed.
				insertCount++;
			}
			
			// Returns one update count per queued UPDATE, in queue order.
			int[] counts = pstmt.executeBatch();
			
			int batchCount = 0;
			
			for (int count : counts) {
				batchCount += count;
			}
			
			rmap.put("insertCount", 		insertCount);
			
			isCommit = true;
			conn.commit();
			
			
		} catch (SQLException se) {
			
			LOGGER.error("SQLException", se);
			// Rollback runs only when a connection exists. An exception from rollback itself
			// leaves the method.
			if( conn != null ) conn.rollback();
			
		} catch (Exception e) {
			
			LOGGER.error("Exception", e);
			if( conn != null ) conn.rollback();
			
		} finally {
			
			if( pstmt != null ) {
				pstmt.close();
			}
			if( conn != null ) {
				conn.close();
			}
			
			// Written in finally, so every returned map has isCommit. Example: success with 3
			// users gives {insertCount=3, isCommit=true}, while a failed batch gives
			// {isCommit=false} without insertCount.
			rmap.put("isCommit", 			isCommit);
		}
		
		return rmap;
	}
	
	/**
	 * Turns every remaining row of rs into a map from lower-cased column name to getObject value.
	 * An empty result gives an empty list. Two columns with the same name leave only the later
	 * value.
	 */
	public List<Map<String,Object>> convertResultSetToArrayList(ResultSet rs) throws SQLException {

		ResultSetMetaData md = rs.getMetaData();
		int columns          = md.getColumnCount();
		List<Map<String,Object>> list
							 = new ArrayList<Map<String,Object>>();

		// 한 로우씩 돌면서
		while (rs.next()) {

			// 각 컬럼값을 map 형태로 저장하고
			Map<String,Object> row = new HashMap<String, Object>(columns);
			for(int i=1; i<=columns; ++i) {
			 row.put(md.getColumnName(i).toLowerCase(),rs.getObject(i));
			}

			// 리스트에 담는다
			list.add(row);
		}

		// 결과를 리턴
		return list;
	}

	/**
	 * For each tenant, the script is streamed character by character and cut into statements at
	 * every ';'. Each statement runs on its own, and failures are logged and counted without
	 * stopping the rest. A ';' inside a string literal or comment also cuts a statement, and text
	 * after the last ';' is never run. The method always returns null.
	 */
	@Override
	public Map<String, Object> patch(Map<String, Object> params) throws Exception {
		
		List<MasterTenant> listTenant = masterTenantRepo.findAll();
		// Relative to the working directory, used only under the "local" profile.
		String path = "./src/main/java/io/welvitec/portal/util/sql/TENANT_PATCH_SAAS.sql";
		/* local 이외의 프로필에서는 homePath 기준 경로 적용 */
		if( !"local".equals( profiles ) ) {
			path = homePath + "template/dbscript/TENANT_PATCH_SAAS.sql";
		}
		
		Connection conn = null;
		String tenantDbUrl = null, tenantDbUser = null, tenantDbPwd = null;
		
		// Only the exact value "Y" starts the per-tenant thread below.
		String triggerFlag = (String)params.get("triggerFlag");
		for (MasterTenant tenant : listTenant) {
			
			String tenantId = tenant.getTenantId();
			
			// MASTER TENANT DB = 제외
			if( "tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId) ) continue; 
			
			tenantDbUrl  = tenant.getUrl();  
			tenantDbUser = tenant.getUsername(); 
			tenantDbPwd  = tenant.getPassword();
			
			Class.forName ("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection( 
					tenantDbUrl, tenantDbUser, tenantDbPwd
			);
			
			int cur 		= 0;
			int faillength 	= 0;
			String dbSql 	= "";
			
			// The file is reopened for each tenant, so every tenant receives the whole script.
			File file = new File(path);
            
            FileReader file_reader = new FileReader(file);
            
            while( ( cur = file_reader.read() ) != -1 )
            {

            	String errorMsg = "";
                // The ';' itself is not kept. Example: "CREATE TABLE A(x INT);\nALTER ..." runs
                // "CREATE TABLE A(x INT)", and the next statement starts with the newline.
                if(";".equals( String.valueOf( ((char)cur) ))) //QUERY 종료부분까지 읽었으면
                {
                	errorMsg = dbSql;
                    try {
                        Statement stmt = conn.createStatement();
                        boolean hasResultSet = stmt.execute(dbSql);
                        
                        if(!hasResultSet)LOGGER.info("Create Table (DDL file) : Complete.");
                        stmt.close();
                        
                    } catch (Exception e) {
                    	LOGGER.error("Exception", e);
                    	LOGGER.error("TENANT=[{}],", tenantId);
                    	LOGGER.error("SQL=[{}],", errorMsg);
                
                    	faillength++;
                    } finally
                    {
                    	// Reset in finally, so a failed statement does not prefix the next one.
                    	dbSql = "";
                    }
                }
                else
                {
                    dbSql += ((char)cur);
                }

            }
            LOGGER.error("faillength=[{}]", faillength);
            // Reached only if nothing threw earlier. A missing file or failed connection raises an
            // exception out of patch and stops the remaining tenants.
            file_reader.close();
            conn.close();
				
	            
	           
	           // The shared params map receives this tenant's URL, user and password just before
	           // it is passed to AccountSingleThread.
	           if( "Y".equals(triggerFlag) ) {
				params.put("tenantDbUrl", tenantDbUrl);
				params.put("userName", 	tenantDbUser);
				params.put("tenantDbPw", 			 tenantDbPwd);
				
				AccountSingleThread accountSingleThread
					=  new AccountSingleThread(params);
				
				Thread thread   =  new Thread(accountSingleThread);
					   thread.start();
					   
				try {
					// Waits two seconds after starting each thread before the next tenant. An
					// interrupt is logged and the loop continues.
					Thread.sleep(2000);
				} catch (InterruptedException e) {

					LOGGER.error("InterruptedException", e);
				}
	           }
		}
		
		return null;
	}

}
