/*
 * Reads AWS reference data (AMIs, availability zones and instance types) from the master database
 * with plain JDBC, using four connection settings injected from properties. Each public method
 * follows the same path: it loads the driver class, opens its own connection with DriverManager,
 * prepares the SQL returned by a private ...Sql method, binds the region or zone, and turns the
 * ResultSet into a list through a private ...Binding method. Caught errors are only logged, so a
 * failed lookup returns null rather than throwing. Exceptions raised inside the catch or finally
 * blocks, such as on close, still reach the caller.
 */
package io.welvitec.portal.api.aws.repository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

@Repository("awsInfoDAO")
public class AwsInfoDAO {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AwsInfoDAO.class);

	/**
	 * All four values come from io.welvitec.portal.master.datasource.* properties and are read
	 * again on every call.
	 */
	@Value("${io.welvitec.portal.master.datasource.driverClassName}")
	private String			masterdbDriverclassname;
	@Value("${io.welvitec.portal.master.datasource.url}")
	private String			masterdbUrl;
	@Value("${io.welvitec.portal.master.datasource.username}")
	private String			masterdbUsername;
	@Value("${io.welvitec.portal.master.datasource.password}")
	private String			masterdbPassword;
    
	/**
	 * Builds the AMI query, whose single placeholder is the region id.
	 */
	private String getAwsAmisListSql() throws Exception {

		// 쿼리
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT IMAGE_ID                              \n");
		sb.append("       ,IMAGE_NAME                            \n");
		sb.append("   FROM AWS_REGION_AMIS                       \n");
		sb.append("  WHERE USE_YN = 'Y'                          \n");
		// Looks up the active region with the bound REGION_ID and CSP_ID '1'. If no region
		// matches, the subquery gives NULL and no AMI rows are returned.
		sb.append("    AND REGION_SEQ = (SELECT REGION_SEQ       \n");
		sb.append("                        FROM REGION           \n");
		sb.append("                       WHERE USE_YN    = 'Y'  \n");
		sb.append("                         AND REGION_ID = ?    \n");
		sb.append("                         AND CSP_ID    = '1') \n");

		return sb.toString();
	}

	/**
	 * Copies IMAGE_ID and IMAGE_NAME of each row into a new map, in database order. An empty
	 * result gives an empty list, not null.
	 */
	private List<Map<String, String>> getAwsAmisListBinding(ResultSet rs) throws Exception {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> rmap = null;
		while (rs.next()) {

			rmap = new HashMap<String, String>();
			rmap.put("IMAGE_ID", rs.getString("IMAGE_ID"));
			rmap.put("IMAGE_NAME", rs.getString("IMAGE_NAME"));

			list.add(rmap);

		}

		return list;
	}

	/**
	 * <pre>
	 * AMI 조회 
	 * 
	 * @param	: RegionName
	 * </pre>
	 */
	public List<Map<String, String>> getAwsAmisList(String regionName) throws Exception {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<Map<String, String>> rlist = null;

		try {

			// Loading the class runs the driver's static initializer so DriverManager can find it.
			// The connection opened next is closed in the finally block.
			Class.forName(masterdbDriverclassname);
			conn = DriverManager.getConnection(masterdbUrl, masterdbUsername, masterdbPassword);
	        
			String sql = this.getAwsAmisListSql();

			pstmt = conn.prepareStatement(sql);
			int parameterIndex = 1;
			// regionName fills the REGION_ID placeholder inside the subquery.
			pstmt.setString(parameterIndex++, regionName);
			
			rs = pstmt.executeQuery();

			rlist = this.getAwsAmisListBinding(rs);

		} catch (SQLException se) {
            if(LOGGER.isErrorEnabled()) {
            	LOGGER.error("SQLException",se);
            }

            // Rollback runs only when auto-commit is off. In the default auto-commit mode these
            // read-only statements leave nothing to undo.
            if (conn != null && !conn.getAutoCommit()) conn.rollback();
        } catch (Exception e) {
            if(LOGGER.isErrorEnabled()) {
            	LOGGER.error("Exception",e);
            }

            if (conn != null && !conn.getAutoCommit()) conn.rollback();
        } finally {

			// Closes in reverse order of opening. Each reference is still null if the step that
			// creates it was never reached.
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		// Null when an exception was caught; otherwise the list, which may be empty.
		return rlist;
	}
    
	private String getAwsAzListSql() throws Exception {

		// 쿼리
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT DISTINCT AVAILABLE_ZONE              \n");
		sb.append("   FROM INSTANCE_MASTER                      \n");
		// DISTINCT with ORDER BY returns each zone of the region once, sorted. For example, rows
		// b, a, b give [a, b].
		sb.append("  WHERE REGION_SEQ = (SELECT REGION_SEQ      \n");
		sb.append("                        FROM REGION          \n");
		sb.append("                       WHERE USE_YN = 'Y'    \n");
		sb.append("                         AND REGION_ID = ?   \n");
		sb.append("                         AND CSP_ID    = '1')\n");
		sb.append("  ORDER BY AVAILABLE_ZONE                    \n");

		return sb.toString();
	}

	/**
	 * availableZone is reassigned for each row, and a NULL zone is added to the list as null.
	 */
	private List<String> getAwsAzListBinding(ResultSet rs) throws Exception {
		List<String> list = new ArrayList<String>();

		String availableZone = "";
		while (rs.next()) {
			availableZone = rs.getString("AVAILABLE_ZONE");

			list.add(availableZone);
		}

		return list;
	}

	/**
	 * <pre>
	 * Availability Zone 조회 
	 * 
	 * @param	: RegionName
	 * </pre>
	 */
	public List<String> getAwsAzList(String regionName) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<String> rlist = null;

		try {
			Class.forName(masterdbDriverclassname);
			conn = DriverManager.getConnection(masterdbUrl, masterdbUsername, masterdbPassword);

			String sql = this.getAwsAzListSql();

			pstmt = conn.prepareStatement(sql);
			int parameterIndex = 1;
			// Zones come only from INSTANCE_MASTER rows whose region matches this REGION_ID.
			pstmt.setString(parameterIndex++, regionName);
			
			rs = pstmt.executeQuery();

			rlist = this.getAwsAzListBinding(rs);

		} catch (SQLException se) {
            if(LOGGER.isErrorEnabled()) {
            	LOGGER.error("SQLException",se);
            }

            if (conn != null && !conn.getAutoCommit()) conn.rollback();
        } catch (Exception e) {
            if(LOGGER.isErrorEnabled()) {
            	LOGGER.error("Exception",e);
            }

            if (conn != null && !conn.getAutoCommit()) conn.rollback();
        } finally {

			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return rlist;
	}
	
	private String getEc2InstanceTypeListSql() throws Exception {

		// 쿼리
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT ENGINE_TYPE_ID                                                           \n");
		// RDS rows keep INSTANCE_TYPE up to the second dot as TYPE, and other rows up to the first
		// dot. SIZE is the text after the last dot. For example, RDS "db.m5.large" gives TYPE
		// "db.m5" and SIZE "large", while "m5.large" gives TYPE "m5" and SIZE "large".
		sb.append("       ,CASE                                                                     \n");
		sb.append("        	 WHEN INSTANCE_RDS_AT = 'RDS' THEN SUBSTRING_INDEX(INSTANCE_TYPE,'.',2) \n");
		sb.append("          ELSE SUBSTRING_INDEX(INSTANCE_TYPE,'.',1)                              \n");
		sb.append("        END AS TYPE                                                              \n");
		sb.append("       ,SUBSTRING_INDEX(INSTANCE_TYPE,'.',-1) AS SIZE                            \n");
		sb.append("       ,INSTANCE_TYPE                                                            \n");
		sb.append("       ,VCPU                                                                     \n");
		// FORMAT with zero decimals adds thousands separators, so 16384 becomes "16,384(MiB)".
		sb.append("       ,CONCAT(FORMAT(MEMORY,0),'(MiB)') AS MEMORY                               \n");
		sb.append("       ,CASE                                                                     \n");
		// A '-' storage value shows only STORAGE_TYPE. Otherwise, STORAGE_TYPE "SSD" with 900
		// gives "SSD(900GB)".
		sb.append("          WHEN STORAGE = '-' THEN STORAGE_TYPE                                   \n");
		sb.append("          ELSE CONCAT(STORAGE_TYPE,'(',FORMAT(STORAGE,0),'GB)')                  \n");
		sb.append("         END AS STORAGE                                                          \n");
		sb.append("   FROM INSTANCE_MASTER                                                          \n");
		sb.append("  WHERE AVAILABLE_ZONE = ?                                                       \n");
		sb.append("  AND INSTANCE_RDS_AT = ?                                                        \n");
		// TYPE here is the computed alias, so rows sort by family text first, then by VCPU.
		sb.append("  ORDER BY TYPE, VCPU                                                            \n");

		return sb.toString();
	}
	
	private String getRdsInstanceTypeListSql() throws Exception {

		// 쿼리
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT ENGINE_TYPE_ID                                                           \n");
		sb.append("       ,CASE                                                                     \n");
		sb.append("        	 WHEN INSTANCE_RDS_AT = 'RDS' THEN SUBSTRING_INDEX(INSTANCE_TYPE,'.',2) \n");
		sb.append("          ELSE SUBSTRING_INDEX(INSTANCE_TYPE,'.',1)                              \n");
		sb.append("        END AS TYPE                                                              \n");
		sb.append("       ,SUBSTRING_INDEX(INSTANCE_TYPE,'.',-1) AS SIZE                            \n");
		sb.append("       ,INSTANCE_TYPE                                                            \n");
		sb.append("       ,VCPU                                                                     \n");
		sb.append("       ,CONCAT(FORMAT(MEMORY,0),'(MiB)') AS MEMORY                               \n");
		sb.append("       ,CASE                                                                     \n");
		sb.append("          WHEN STORAGE = '-' THEN STORAGE_TYPE                                   \n");
		sb.append("          ELSE CONCAT(STORAGE_TYPE,'(',FORMAT(STORAGE,0),'GB)')                  \n");
		sb.append("         END AS STORAGE                                                          \n");
		sb.append("   FROM INSTANCE_MASTER                                                          \n");
		sb.append("  WHERE AVAILABLE_ZONE = ?                                                       \n");
		sb.append("  AND INSTANCE_RDS_AT = ?                                                        \n");
		// Same columns and filters as the EC2 query. Only the sort differs, grouping rows by
		// ENGINE_TYPE_ID first.
		sb.append("  ORDER BY ENGINE_TYPE_ID, TYPE, VCPU                                            \n");

		return sb.toString();
	}

	/**
	 * Reads every column as a string, so VCPU comes back as text. Map keys match the SQL aliases.
	 */
	private List<Map<String, String>> getInstanceTypeListBinding(ResultSet rs) throws Exception {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> rmap = null;
		while (rs.next()) {

			rmap = new HashMap<String, String>();
			rmap.put("ENGINE_TYPE_ID", rs.getString("ENGINE_TYPE_ID"));
			rmap.put("TYPE", rs.getString("TYPE"));
			rmap.put("SIZE", rs.getString("SIZE"));
			rmap.put("INSTANCE_TYPE", rs.getString("INSTANCE_TYPE"));
			rmap.put("VCPU", rs.getString("VCPU"));
			rmap.put("MEMORY", rs.getString("MEMORY"));
			rmap.put("STORAGE", rs.getString("STORAGE"));

			list.add(rmap);

		}

		return list;
	}

	/**
	 * <pre>
	 * Instance Type 조회 [ec2, rds]
	 * </pre>
	 */
	public List<Map<String, String>> getInstanceTypeList(String availableZone, String serviceType) throws Exception {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<Map<String, String>> rlist = null;

		try {

			Class.forName(masterdbDriverclassname);
			conn = DriverManager.getConnection(masterdbUrl, masterdbUsername, masterdbPassword);
	        
			String sql = "";
			// Only "EC2" and "RDS" select a query, matched case-sensitively, and any other value
			// leaves sql empty. A null serviceType makes the switch throw NullPointerException,
			// which the generic catch logs before null is returned.
			switch (serviceType) {
				case "EC2":
					sql = this.getEc2InstanceTypeListSql();
					break;
				case "RDS":
					sql = this.getRdsInstanceTypeListSql();
					break;
			}
			
			pstmt = conn.prepareStatement(sql);
			int parameterIndex = 1;
			// The first placeholder is AVAILABLE_ZONE.
			pstmt.setString(parameterIndex++, availableZone);
			// The second placeholder is INSTANCE_RDS_AT, so the string that chose the query also
			// filters rows by service kind.
			pstmt.setString(parameterIndex++, serviceType);
			
			rs = pstmt.executeQuery();

			rlist = this.getInstanceTypeListBinding(rs);

		} catch (SQLException se) {
            if(LOGGER.isErrorEnabled()) {
            	LOGGER.error("SQLException",se);
            }

            if (conn != null && !conn.getAutoCommit()) conn.rollback();
        } catch (Exception e) {
            if(LOGGER.isErrorEnabled()) {
            	LOGGER.error("Exception",e);
            }

            if (conn != null && !conn.getAutoCommit()) conn.rollback();
        } finally {

			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		// Null after a caught exception; otherwise rows ordered as the chosen query sorts them.
		return rlist;
		
	}

}
