/*
 * Builds 5-minute time slots between two 12-character datetime strings and batch-inserts them into
 * STATS_DATETIME. If no range is given, the whole of next calendar year is used. saveStatsDatetime
 * builds the slot list as maps, then insertStatsDatetime writes it over a plain JDBC connection
 * made from the master datasource properties. All rows go in one transaction. The returned map
 * carries "insertCount": the number of rows written, 0 for an empty range, or -1 when the insert
 * failed.
 */
package io.welvitec.portal.cmmn.service.stats;

import io.welvitec.portal.util.DateUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("statsService")
public class StatsServiceImpl implements StatsService {

	private static final Logger LOGGER = LoggerFactory.getLogger(StatsServiceImpl.class);
	
	@Value("${io.welvitec.portal.master.datasource.driverClassName}")
	private String masterdbDriverclassname;

	@Value("${io.welvitec.portal.master.datasource.url}")
	private String masterdbUrl;

	@Value("${io.welvitec.portal.master.datasource.username}")
	private String masterdbUsername;

	@Value("${io.welvitec.portal.master.datasource.password}")
	private String masterdbPassword;

	@Override
	public Map<String, Object> saveStatsDatetime(String startDt, String endDt) throws Exception {
		Map<String, Object> rmap = new HashMap<String, Object>();
		
		String tmpStartDt = startDt;
		String tmpEndDt   = endDt;
		
		// The default range applies only when both bounds are null. If only one is null, it is
		// passed on unchanged.
		if ((tmpStartDt  == null) && (tmpEndDt == null)) {
			/** 작업 대상 다음년도 설정하기 */
			String today = DateUtils.getToday(); 
			// The first four characters of today plus one year give the year. Appending 01010000
			// and 12312359 makes the range Jan 1 00:00 to Dec 31 23:59 in the same yyyyMMddHHmm
			// layout that the substrings below rely on.
			String nextYear = DateUtils.addYear(today, 1).substring(0, 4); 
			tmpStartDt = nextYear + "01010000";
			tmpEndDt   = nextYear + "12312359";
		}
		
		// The loop treats this value as a count of minutes, since each index i is added to the
		// start as minutes.
		long betweenPeriod = DateUtils.calDateTimeBetweenAandB(tmpStartDt, tmpEndDt);
		
		// [datetime, year, month, day, hour, minute] 목록을 담는다.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		
		// 5분 단위로 통계 일시를 생성한다.
		for(int i=0; i<betweenPeriod; i++) {
			// Only every fifth minute offset becomes a slot. For example, a span of 12 visits i =
			// 0..11 and keeps offsets 0, 5 and 10, giving three rows. An offset equal to the span
			// itself is never reached.
			if ((i % 5) == 0) {
				map = new HashMap<String, Object>();
				// The substring cuts assume addMinute returns at least 12 characters in year,
				// month, day, hour, minute order.
				String datetime = DateUtils.addMinute(tmpStartDt, i);
				map.put("datetime", datetime);
				map.put("year", datetime.substring(0, 4));
				map.put("month", datetime.substring(4, 6));
				map.put("day", datetime.substring(6, 8));
				map.put("hour", datetime.substring(8, 10));
				map.put("minute", datetime.substring(10, 12));
				list.add(map);
			}
		} // end of for

		
		int insertCount = 0;
		// When the span is zero or negative the list stays empty, the database is not touched, and
		// 0 is reported.
		if (list.size() > 0) {
			insertCount = insertStatsDatetime(list);
		}
		
		rmap.put("insertCount", insertCount);
		return rmap;
	}
	
	private int insertStatsDatetime(List<Map<String,Object>> listMap) throws Exception
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		int insertCount = 0;						// 총 등록된 row 수
		StringBuffer sb = new StringBuffer();
		
		try {
			 Class.forName(masterdbDriverclassname);
			 // The appended "&rewriteBatchedStatements=true" is the MySQL Connector/J option that
			 // sends each batch as multi-row inserts. Appending with "&" expects the configured
			 // URL to already carry a query string.
			 conn = DriverManager.getConnection(masterdbUrl+"&rewriteBatchedStatements=true", masterdbUsername, masterdbPassword);
			 // With autocommit off, every batch sent below becomes durable only at the single
			 // commit, or is undone together on rollback.
			 conn.setAutoCommit(false);  // auto commit 해제
			 	 
			 sb.append("INSERT INTO STATS_DATETIME (  \n");
			 sb.append("    STATS_DT                  \n");
			 sb.append("  , STATS_YEAR                \n");
			 sb.append("  , STATS_MONTH               \n");
			 sb.append("  , STATS_DAY                 \n");
			 sb.append("  , STATS_HOUR                \n");
			 sb.append("  , STATS_MINUTE              \n");
			 sb.append(") VALUES (                    \n");
			 sb.append("    ?                         \n");
			 sb.append("  , ?                         \n");
			 sb.append("  , ?                         \n");
			 sb.append("  , ?                         \n");
			 sb.append("  , ?                         \n");			 
			 sb.append("  , ?                         \n");
			 sb.append(")                             \n");
			 
			 if (LOGGER.isInfoEnabled()) {
			    LOGGER.info("SQL=[{}]", sb.toString());
			 }
			 
			 pstmt = conn.prepareStatement(sb.toString());

			 // Flushing every 10,000 rows bounds the pending batch without ending the transaction.
			 // A full year of 365 days × 288 slots = 105,120 rows gives ten mid-loop flushes and a
			 // final flush of 5,120.
			 int batchSize = 10000;					// Batch 단위 사이즈 설정
			 for(Map<String, Object> map : listMap) {
			 	int parameterIndex = 1;
			 	String datetime = Objects.toString(map.get("datetime"), ""); 
				String year  = Objects.toString(map.get("year"), ""); 
				String month = Objects.toString(map.get("month"), "");
				String day = Objects.toString(map.get("day"), ""); 
				String hour   = Objects.toString(map.get("hour"), ""); 
				String minute = Objects.toString(map.get("minute"), "");
				
				pstmt.setString(parameterIndex++, datetime);
				pstmt.setString(parameterIndex++, year);
				pstmt.setString(parameterIndex++, month);
				pstmt.setString(parameterIndex++, day);
				pstmt.setString(parameterIndex++, hour);
				pstmt.setString(parameterIndex++, minute);				
				pstmt.addBatch();
				
				insertCount++;
				if (insertCount % batchSize == 0) {
					pstmt.executeBatch();
				}
			}
			
			// Sends the rows left over after the last full batch, before committing everything at
			// once.
			pstmt.executeBatch();
			conn.commit();
			return insertCount;
			
		}catch(SQLException se) {
			// SQL errors are logged and rolled back, and -1 is returned instead of rethrowing. The
			// caller only sees the failure through insertCount.
			LOGGER.error("SQLException", se);
			if(conn != null) conn.rollback();
			insertCount = -1;
			return insertCount;
		
		}catch(Exception e) {
			// Any other failure, such as a driver class that cannot be loaded, is handled the same
			// way: log, roll back if connected, return -1.
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
			insertCount = -1;
			return insertCount;
		
		}finally{
			// Runs on success and failure alike, closing the statement before the connection.
			if(pstmt != null) pstmt.close();
			if(conn != null ) conn.close();
		}
	}	
}
