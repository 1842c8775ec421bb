package io.welvitec.portal.cloudWatch.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("cloudWatchDAO")
public class CloudWatchDAO extends DatabaseConfigForMybatis {	
	
	/**
	 * Must match the MyBatis mapper namespace, or statement lookups fail.
	 */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.cloudWatch.dao.CloudWatchDAO";

	/**
	 * Builds a statement id, e.g. "selectProjectList" gives
	 * "io.welvitec.portal.cloudWatch.dao.CloudWatchDAO.selectProjectList".
	 */
	private String getSqlId(String methodName) {
		StringBuffer sbf = new StringBuffer();
		sbf.append(SQLMAP_NAMESPACE);
		sbf.append(".");
		sbf.append(methodName);
		return sbf.toString();
	}

	/**
	 * project 목록 select
	 * @return List<Map<String, Object>>
	 * @Method Name : selectProjectList
	 * @throws Exception
	 */
	public List<Map<String, Object>> selectProjectList() throws Exception {
		return super.selectList(getSqlId("selectProjectList"));
	}
	
	
	
	/**
	 * 사용자 알람 목록 조회
	 * @param Map<String, Object>
	 * @return List<Map<String, Object>>
	 * @throws Exception
	 */ 
	public List<Map<String, Object>> selectUserAlarmList(Map<String, Object> paramMap) throws Exception{
		return super.selectList(getSqlId("selectUserAlarmList"), paramMap);
	}
	
	
	/**
	 * 알람 목록 row 카운트
	 * @param Map<String, Object>
	 * @return int
	 * @throws Exception
	 */ 
	public int countUserAlarmList(Map<String, Object> paramMap) throws Exception{
		// Give it the same filter map as selectUserAlarmList so the count matches the listed rows.
		return super.selectOne(getSqlId("countUserAlarmList"), paramMap);
	}
	
	
	
	
	/**
	 * 미발송 알람 목록 조회
	 * @param Map<String, Object>
	 * @return List<Map<String, Object>>
	 * @throws Exception
	 */ 
	public List<Map<String, Object>> selectAlarmNotSendList(Map<String, Object> paramMap, Map<String, Object> tenantMap) throws Exception{
		// Both maps go to the base selectList, which decides how they are combined.
		return super.selectList(getSqlId("selectAlarmNotSendList"), paramMap, tenantMap);
	}
	
}
