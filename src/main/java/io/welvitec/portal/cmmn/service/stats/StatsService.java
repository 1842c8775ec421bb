/*
 * Fills the statistics date-time table for a start–end range.
 */
package io.welvitec.portal.cmmn.service.stats;

import java.util.Map;

public interface StatsService {

	public Map<String, Object> saveStatsDatetime(String startDt, String endDt) throws Exception;
	
}
