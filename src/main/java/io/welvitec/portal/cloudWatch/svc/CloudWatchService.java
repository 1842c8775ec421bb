package io.welvitec.portal.cloudWatch.svc;

import java.util.List;
import java.util.Map;

/**
 * CloudWatch alarm contract. The scheduler methods take no arguments and report their outcome as a
 * map. The list and count methods take the same filter map.
 */
public interface CloudWatchService {

	/**
	 * project 목록 select
	 * @return List<Map<String, Object>>
	 * @Method Name : selectProjectList
	 * @throws Exception
	 */
	public List<Map<String, Object>> selectProjectList() throws Exception;


	/**
	 * cloudWatch 모니터링 스케줄러
	 * @Method Name : cloudWatchAlarmSchedulerRun
	 * @return Map<String, Object>
	 * @throws Exception
	 */
	public Map<String, Object> cloudWatchAlarmSchedulerRun() throws Exception;
	
	
	
	/**
	 * 스케줄러 - 알람 히스토리 이력 쌓기
	 * @return Map<String, Object>
	 * @throws Exception
	 */
	public Map<String, Object> cloudWatchAlarmHistorySchedulerRun() throws Exception; 
	
	
	
		
	/**
	 * 스케줄러 - 알람 발송
	 * @return Map<String, Object>
	 * @throws Exception
	 */ 
	public Map<String, Object> cloudWatchAlarmSendRun() throws Exception; 
	
	
	/**
	 * 사용자 알람 목록 조회
	 * @param Map<String, Object>
	 * @return List<Map<String, Object>>
	 * @throws Exception
	 */ 
	public List<Map<String, Object>> selectUserAlarmList(Map<String, Object> paramMap) throws Exception;
	
	
	/**
	 * 알람 목록 row 카운트
	 * @param Map<String, Object>
	 * @return int
	 * @throws Exception
	 */ 
	public int countUserAlarmList(Map<String, Object> paramMap) throws Exception;

}
