/*
 * Fetches one day's exchange rates from a remote HTTP service that returns JSON, and stores them
 * in the masterdb database over plain JDBC. currencySchedulerRun builds the request from the auth
 * key and today's date and parses the returned JSON array with Gson. For each entry whose result
 * is 1, it first copies that currency's current CURRENCY_INFO row into CURRENCY_HIST, then upserts
 * the fresh values into CURRENCY_INFO. Each JDBC method opens and closes its own connection, using
 * the URL and credentials passed to it. getOne instead reads through the injected repository.
 */
package io.welvitec.portal.site.service.currency;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.welvitec.portal.master.model.currency.CurrencyInfo;
import io.welvitec.portal.master.repository.currency.CurrencyInfoRepository;
import io.welvitec.portal.util.DateUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "currencyService"; currencyInfoRepository is filled by field
 * injection when the bean is created.
 */
@Service("currencyService")
public class CurrencyServiceImpl implements CurrencyService {
	private static final Logger LOG = LoggerFactory.getLogger(CurrencyServiceImpl.class);
	
	public static final String USER_AGENT = "Mozilla/5.0";
	
	private PreparedStatement pstmt;
	private ResultSet rs;
	@Autowired private CurrencyInfoRepository currencyInfoRepository;
	
	/**
	 * Runs the whole fetch-and-store cycle, with dbUrl, userName and password passed through
	 * unchanged to both save methods.
	 */
	@Override
	public void currencySchedulerRun(String url,String authKey, String dbUrl, String userName,String password) throws Exception {
		
		CurrencyInfo currencyInfo = new CurrencyInfo();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		// searchDate goes to the remote service as the query date, while date becomes the
		// CREATE_DE/UPDATE_DE value written to the database.
		String searchDate = DateUtils.getToday();
		String date = DateUtils.getTodateFull();
		// The query string is built by concatenation and starts with '?', so url must not already
		// carry a query part of its own.
		String param = "?authkey="+authKey;
			   param+= "&searchdate="+searchDate;
			   param+= "&data=AP01";
		
		try {
			URL requestUrl;
			requestUrl = new URL(url +  param);
			HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
			con.setRequestMethod("GET");
			// add request header
			con.setRequestProperty("User-Agent", USER_AGENT);
			
			// Waits at most 10000 ms to connect and 5000 ms between reads; a timeout throws and
			// ends in the outer catch.
			con.setConnectTimeout(10000);
			con.setReadTimeout(5000);

			// Asking for the response code is what actually sends the GET request.
			int responseCode = con.getResponseCode();
			Charset charset = Charset.forName("UTF-8");
			String inputLine;
			StringBuffer response = new StringBuffer();
			
			// readLine drops line terminators, so the body is joined into one string; JSON needs
			// no line breaks. The finally block disconnects even when reading fails.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(),charset))) {
				while ((inputLine = in.readLine()) != null) { 
					response.append(inputLine); 
				} 
			} finally {
				con.disconnect();
			}

			LOG.info("responseCode : {}",responseCode);
			if(responseCode == HttpURLConnection.HTTP_OK) {
				String responseStr = response.toString();
				Gson gson = new Gson(); 
				// The anonymous TypeToken keeps the generic List<Map<String, Object>> type. Gson
				// maps JSON numbers inside such maps to Double, so a numeric result of 1 turns
				// into "1.0" after Objects.toString.
				list = gson.fromJson(responseStr, new TypeToken<List<Map<String, Object>>>(){}.getType());

				
				for(Map<String, Object> country : list) {
			        String result = Objects.toString(country.get("result"), "");
			        // Only result 1 is stored; codes 2, 3 and 4 are logged, and any other value is
			        // skipped without a log line.
			        if("1.0".equals(result)) {
			        	String curUnit = Objects.toString(country.get("cur_unit"), "");
			        	// Keeps at most the first three characters of the unit, so "ABCDE" becomes
			        	// "ABC" while "AB" stays "AB". This trimmed value is both the history
			        	// lookup key and the stored CUR_UNIT.
			        	curUnit = curUnit.length() > 3 ? curUnit.substring(0 , 3) : curUnit;
			        	
			        	String ttb = Objects.toString(country.get("ttb"), "");
			        	String tts = Objects.toString(country.get("tts"), "");
			        	String dealBasR = Objects.toString(country.get("deal_bas_r"), "");
			        	
			        	String bkpr = Objects.toString(country.get("bkpr"), "");
			        	String yyEfeeR = Objects.toString(country.get("yy_efee_r"), "");
			        	String tenDdEfeeR = Objects.toString(country.get("ten_dd_efee_r"), "");
			        	String kftcBkpr = Objects.toString(country.get("kftc_bkpr"), "");
			        	String kftcDealBasR = Objects.toString(country.get("kftc_deal_bas_r"), "");
			        	String curNm = Objects.toString(country.get("cur_nm"), "");
			        			        	
			        	//1.HIST
						saveCurrencyHist(dbUrl,userName,password,curUnit);		        	
						
			        	// One CurrencyInfo object is reused for every entry, but all twelve fields
			        	// that saveCurrencyInfo reads are set again here, so no value carries over
			        	// from the previous currency. History was written just before this from
			        	// the row as it stood before the upsert, so CURRENCY_HIST keeps the prior
			        	// values; on a unit's first run the copy finds no row and adds nothing.
			        	currencyInfo.setCurUnit(curUnit);
			        	currencyInfo.setTtb(ttb);
			        	currencyInfo.setTts(tts);
			        	currencyInfo.setDealBasR(dealBasR);
			        	currencyInfo.setBkpr(bkpr);
			        	currencyInfo.setYyEfeeR(yyEfeeR);
			        	currencyInfo.setTenDdEfeeR(tenDdEfeeR);
			        	currencyInfo.setKftcBkpr(kftcBkpr);
			        	currencyInfo.setKftcDealBasR(kftcDealBasR);
			        	currencyInfo.setCurNm(curNm);
			        	// Both dates get the same timestamp, but on an existing row the upsert
			        	// overwrites only UPDATE_DE, so CREATE_DE keeps its first value.
			        	currencyInfo.setCreateDe(date);
			        	currencyInfo.setUpdateDe(date);
			        	
			        	
			        	//2.INFO
						saveCurrencyInfo(currencyInfo, dbUrl, userName, password);
						
				        LOG.info("API CALL SUCCESS");
			        }
			        else if("2.0".equals(result)) {
			        	LOG.info("API CALL ERROR (2 : DATA코드 오류)");
			        }
			        else if("3.0".equals(result)) {
			        	LOG.info("API CALL ERROR (3 : 인증코드 오류)");
			        }
			        else if("4.0".equals(result)) {
			        	LOG.info("API CALL ERROR (4 : 일일제한횟수 마감)");
			        }
			    }
			}
		}catch(Exception e) {
			// Network, HTTP and JSON failures land here and are logged, not rethrown, so callers
			// see a normal return. Database errors are caught inside the save methods, so one
			// failed row does not stop the loop.
			LOG.error("API CALL ERROR : Exception!", e);
		}
	}
	
	/**
	 * Upserts one CurrencyInfo row using a fresh connection; errors are logged and swallowed, so
	 * the declared exception is not thrown from its body.
	 */
	public void saveCurrencyInfo(CurrencyInfo currencyInfo,String url,String id,String password) throws Exception{
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			// Loads the MariaDB driver class so DriverManager can resolve the JDBC URL.
			Class.forName("org.mariadb.jdbc.Driver");
			conn = DriverManager.getConnection(url, id, password);
			// Switches the default database, so the unqualified table names in the SQL resolve
			// inside masterdb.
			conn.setCatalog("masterdb");
			
			boolean hasResult = false;
			
			       String dbSql = " INSERT INTO CURRENCY_INFO                                               \n";
				   		  dbSql+= "      (                                                                  \n";
				   		  
				   		  dbSql+= " 		  CUR_UNIT                                                        \n";
				   		  dbSql+= " 		, CUR_NM                                                          \n";
				   		  dbSql+= " 		, TTB                                                             \n";
				   		  dbSql+= " 		, TTS                                                             \n";
				   		  dbSql+= " 		, DEAL_BAS_R                                                      \n";
				   		  dbSql+= " 		, BKPR                                                            \n";
				   		  dbSql+= " 		, YY_EFEE_R                                                       \n";
				   		  dbSql+= " 		, TEN_DD_EFEE_R                                                   \n";
				   		  dbSql+= " 		, KFTC_DEAL_BAS_R                                                 \n";
				   		  dbSql+= " 		, KFTC_BKPR                                                       \n";
				   		  dbSql+= " 		, CREATE_DE                                                       \n";
				   		  dbSql+= "       , UPDATE_DE                                                       \n";
				   		  
				   		  dbSql+= "      )                                                                  \n";
				   		  dbSql+= "      VALUES                                                             \n";
				   		  dbSql+= "      (                                                                  \n";
				   		  dbSql+= "           ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  dbSql+= "         , ?\n";
				   		  
				   		  dbSql+= "      )                                                                  \n";
				   		  // If the insert collides with an existing unique key, the listed columns
				   		  // are updated instead. CREATE_DE is left out of that list on purpose, so
				   		  // the original creation date stays in place.
				   		  dbSql+= "  ON DUPLICATE KEY                                                       \n";
				   		  dbSql+= "  UPDATE   CUR_UNIT        = ? \n"; 	  
				   		  dbSql+= "  	      , CUR_NM          = ? \n"; 	  
				   		  dbSql+= "         , TTB             = ? \n";   
				   		  dbSql+= "         , TTS             = ? \n"; 	  
				   		  dbSql+= "         , DEAL_BAS_R      = ? \n"; 	  
				   		  dbSql+= "         , BKPR            = ? \n"; 	  
				   		  dbSql+= "         , YY_EFEE_R       = ? \n"; 	  
				   		  dbSql+= "         , TEN_DD_EFEE_R   = ? \n"; 	  
				   		  dbSql+= "         , KFTC_DEAL_BAS_R = ? \n"; 	  
				   		  dbSql+= "         , KFTC_BKPR       = ? \n"; 	  
				   		  dbSql+= "         , UPDATE_DE       = ? \n";   			  
				   		  
			stmt = conn.prepareStatement(dbSql);
			// There are 23 placeholders, 12 in VALUES and 11 in the UPDATE list, so idx runs from
			// 1 to 23. Each setString must follow the column order in the SQL text, for example
			// KFTC_DEAL_BAS_R before KFTC_BKPR.
			int idx = 1;
			// VALUES
			stmt.setString(idx++, currencyInfo.getCurUnit());
			stmt.setString(idx++, currencyInfo.getCurNm());
			stmt.setString(idx++, currencyInfo.getTtb());
			stmt.setString(idx++, currencyInfo.getTts());
			stmt.setString(idx++, currencyInfo.getDealBasR());
			stmt.setString(idx++, currencyInfo.getBkpr());
			stmt.setString(idx++, currencyInfo.getYyEfeeR());
			stmt.setString(idx++, currencyInfo.getTenDdEfeeR());
			stmt.setString(idx++, currencyInfo.getKftcDealBasR());
			stmt.setString(idx++, currencyInfo.getKftcBkpr());
			stmt.setString(idx++, currencyInfo.getCreateDe());
			stmt.setString(idx++, currencyInfo.getUpdateDe());
			// ON DUPLICATE KEY UPDATE
			stmt.setString(idx++, currencyInfo.getCurUnit());
			stmt.setString(idx++, currencyInfo.getCurNm());
			stmt.setString(idx++, currencyInfo.getTtb());
			stmt.setString(idx++, currencyInfo.getTts());
			stmt.setString(idx++, currencyInfo.getDealBasR());
			stmt.setString(idx++, currencyInfo.getBkpr());
			stmt.setString(idx++, currencyInfo.getYyEfeeR());
			stmt.setString(idx++, currencyInfo.getTenDdEfeeR());
			stmt.setString(idx++, currencyInfo.getKftcDealBasR());
			stmt.setString(idx++, currencyInfo.getKftcBkpr());
			stmt.setString(idx++, currencyInfo.getUpdateDe());
				   		  
			// execute returns false when the statement yields an update count rather than a result
			// set, which is the normal outcome for INSERT, so the completion line is logged on
			// success.
			hasResult = stmt.execute();
			 		 
			if(!hasResult){
				LOG.info("CURRENCY_INFO MEARGE -> CURRENCY_INFO table : Complete.");
			}
			// The finally block closes stmt again; closing an already closed JDBC Statement has no
			// effect.
			stmt.close();
		} catch (Exception e) {
			LOG.error("CURRENCY_INFO ERROR -> CURRENCY_INFO table: ", e);
		} finally {
			try {
			    if (rs != null) rs.close();
				if (stmt != null) stmt.close();	// 사용한 Statement 종료
				if (conn != null) conn.close();   // 커넥션 종료
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Copies the current CURRENCY_INFO row for curUnit into CURRENCY_HIST with a single INSERT ...
	 * SELECT, so no data passes through Java. If no row matches, zero rows are inserted and no
	 * error is raised.
	 */
	public void saveCurrencyHist(String url,String id,String password, String curUnit ) throws Exception{
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			conn = DriverManager.getConnection(url, id, password);
			conn.setCatalog("masterdb");
			
			boolean hasResult = false;
			
			String dbSql = " INSERT INTO CURRENCY_HIST           \n";
				   dbSql += "             (CUR_UNIT               \n";
				   dbSql += "              ,RESULT                \n";
				   dbSql += "              ,CUR_NM                \n";
				   dbSql += "              ,TTB                   \n";
				   dbSql += "              ,TTS                   \n";
				   dbSql += "              ,DEAL_BAS_R            \n";
				   dbSql += "              ,BKPR                  \n";
				   dbSql += "              ,YY_EFEE_R             \n";
				   dbSql += "              ,TEN_DD_EFEE_R         \n";
				   dbSql += "              ,KFTC_DEAL_BAS_R       \n";
				   dbSql += "              ,KFTC_BKPR             \n";
				   dbSql += "              ,CREATE_DE)            \n";
				   dbSql += " SELECT CUR_UNIT                     \n";
				   // RESULT is filled with the constant '1', and the source row's UPDATE_DE
				   // becomes the history row's CREATE_DE, stamping each snapshot with the time it
				   // was last written.
				   dbSql += "        ,'1' AS result               \n";
				   dbSql += "        ,CUR_NM                      \n";
				   dbSql += "        ,TTB                         \n";
				   dbSql += "        ,TTS                         \n";
				   dbSql += "        ,DEAL_BAS_R                  \n";
				   dbSql += "        ,BKPR                        \n";
				   dbSql += "        ,YY_EFEE_R                   \n";
				   dbSql += "        ,TEN_DD_EFEE_R               \n";
				   dbSql += "        ,KFTC_DEAL_BAS_R             \n";
				   dbSql += "        ,KFTC_BKPR                   \n";
				   dbSql += "        ,UPDATE_DE AS CREATE_DE      \n";
				   dbSql += " FROM   CURRENCY_INFO                \n";
				   dbSql += " WHERE  CUR_UNIT = ? \n";
				   
			stmt = conn.prepareStatement(dbSql);
			stmt.setString(1, curUnit);
			hasResult = stmt.execute();
			 		 
			if(!hasResult){
				LOG.info("CURRENCY_HIST MEARGE -> CURRENCY_HIST TABLE : Complete.");
			}
			stmt.close();
		} catch (Exception e) {
			// Concatenating e appends only its toString, so this log line carries the exception
			// class and message but no stack trace.
			LOG.error("CURRENCY_HIST ERROR -> CURRENCY_HIST TABLE: "+e);
		} finally {
			try {
			    if (rs != null) rs.close();
				if (stmt != null) stmt.close();	// 사용한 Statement 종료
				if (conn != null) conn.close();   // 커넥션 종료
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Reads one currency row as a column-name to value map. Local pstmt and rs hide the same-named
	 * fields. On any query failure the error is logged and the empty map created above is
	 * returned.
	 */
	public Map<String,Object> selectCurrencyInfo(String url,String id,String password, String curUnit) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String,Object> map = new HashMap<String, Object>();
		StringBuffer sb = new StringBuffer();
		
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			conn = DriverManager.getConnection(url, id, password);
			conn.setCatalog("masterdb");
			sb.append(" SELECT CUR_UNIT                     \n");
			sb.append("       ,CUR_NM                       \n");
			sb.append("       ,TTB                          \n");
			sb.append("       ,TTS                          \n");
			sb.append("       ,DEAL_BAS_R                   \n");
			sb.append("       ,BKPR                         \n");
			sb.append("       ,YY_EFEE_R                    \n");
			sb.append("       ,TEN_DD_EFEE_R                \n");
			sb.append("       ,KFTC_DEAL_BAS_R              \n");
			sb.append("       ,KFTC_BKPR                    \n");
			sb.append("       ,CREATE_DE                    \n");
			sb.append("       ,UPDATE_DE                    \n");
			sb.append(" FROM   CURRENCY_INFO                \n");
			sb.append(" WHERE  CUR_UNIT = ? \n");
			
			// The guard avoids building the SQL string for the log when INFO logging is off.
			if (LOG.isInfoEnabled()) {
				LOG.info("SQL=[\n{}\n]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, curUnit);
			rs = pstmt.executeQuery(); // 결과 리스트 담기
			
			map = convertResultSetToMap(rs);
			
		} catch(SQLException se) {
			LOG.error("SQLException", se);
		} catch(Exception e) {
			LOG.error("Exception", e);
		} finally {
			// These close calls sit outside any try, so an SQLException from closing propagates to
			// the caller.
			if(rs != null) rs.close();		// 사용한 리소스 종료
			if(pstmt != null) pstmt.close();	// 사용한 Statement 종료
			if(conn != null) conn.close();   // 커넥션 종료
		}
		return map;
	}
	
	/**
	 * Copies every column into one map keyed by the upper-cased column name, for example cur_unit
	 * becomes CUR_UNIT. An empty result gives an empty map. With several rows, later rows
	 * overwrite earlier keys, so the map holds the last row.
	 */
	public Map<String ,Object> convertResultSetToMap(ResultSet rs) throws SQLException {
	    ResultSetMetaData md = rs.getMetaData();
	    int columns = md.getColumnCount();
	    Map<String ,Object> map = new HashMap<String ,Object>();
	    
	    while (rs.next()) {                  
	        for(int i=1; i<=columns; ++i) {  
	            map.put(md.getColumnName(i).toUpperCase() , rs.getObject(i));
	        }                                    
	    } 
	    
	    return map;
	}
	
	@Override
	public CurrencyInfo getOne(String curUnit) throws Exception {
		// Returns whatever the repository's findByCurUnit yields for curUnit, with no changes.
		return currencyInfoRepository.findByCurUnit(curUnit);
	}
}
