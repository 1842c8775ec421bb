/*
 * Runs the alarm queries against the tenant named in each call's tenantMap. Each public method
 * builds a fully qualified statement ID from the namespace plus its own name. It then hands that
 * ID to the inherited tenantMap overload of selectList or update. That overload opens the session
 * for tenantMap's "tenant_id". The class keeps no state besides the constant namespace.
 */
package io.welvitec.portal.cmmn.alarm.dao;

import io.welvitec.portal.cmmn.alarm.vo.AlarmVO;
import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 알림 Dao Class
 *
 */
@Repository("alarmDAO")
public class AlarmDAO extends DatabaseConfigForMybatis {

	/**
	 * Must equal the namespace of the mapper XML, since MyBatis looks statements up as
	 * namespace.id; a mismatch makes every call below fail to find its statement.
	 */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.cmmn.alarm.dao.AlarmDAO";

	/**
	 * For example, getSqlId("selectAlarmTargetUser") gives
	 * "io.welvitec.portal.cmmn.alarm.dao.AlarmDAO.selectAlarmTargetUser".
	 */
	private String getSqlId(String methodName) {
		return new StringBuilder(SQLMAP_NAMESPACE).append(".")
				.append(methodName)
				.toString();
	}

	/**
	 * 알림 대상 멤버 조회
	 * */
	public List<AlarmVO> selectAlarmTargetUser(AlarmVO alarmVO, Map<String, Object> tenantMap) throws Exception {
		// Each result row is mapped into an AlarmVO, with alarmVO supplying the query parameters.
		return super.selectList(getSqlId("selectAlarmTargetUser"), alarmVO, tenantMap);
	}

	/**
	 * 알림 발송일시 수정
	 * */
	public int updateNotificationSendAt(Map<String, Object> params, Map<String, Object> tenantMap) throws Exception {
		// Returns the number of rows the update changed.
		return super.update(getSqlId("updateNotificationSendAt"), params, tenantMap);
	}
	
	/**
	 * 예산 알림 발송 목록 조회
	 * */
	public List<Map<String, Object>> selectBudgetAlarmNotSendList(Map<String, String> params, Map<String, Object> tenantMap) throws Exception {
		// Each row comes back as a column-name-to-value map rather than a typed object.
		return super.selectList(getSqlId("selectBudgetAlarmNotSendList"), params, tenantMap);
	}

	/**
	 * 예산 알림 발송일시 수정
	 * */
	public int updateBudgetNotificationSendAt(Map<String, Object> params, Map<String, Object> tenantMap) throws Exception {
		// Returns the affected row count, as the update wrapper passes it through.
		return super.update(getSqlId("updateBudgetNotificationSendAt"), params, tenantMap);
	}
}
