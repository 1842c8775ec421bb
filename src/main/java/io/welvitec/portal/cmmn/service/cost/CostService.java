package io.welvitec.portal.cmmn.service.cost;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.model.GetCostForecastResult;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.costexplorer.model.GroupDefinitionType;
import com.amazonaws.services.costexplorer.model.Metric;
import com.amazonaws.services.costexplorer.model.ResultByTime;

import java.util.List;
import java.util.Map;

/**
 * Cost collection jobs, budget alarms and forecasts, plus direct AWS Cost Explorer lookups.
 */
public interface CostService {

	public Map<String, Object> costSchedulerRun(Map<String, Object> paramMap) throws Exception;

	public Map<String, Object> costBudgetAlarm(Map<String, String> paramMap) throws Exception;

	public Map<String, Object> costBudgetAlarmSchedulerRun(Map<String, String> paramMap) throws Exception;

	/**
	 * The caller supplies the region and credentials on each call. The dates are plain strings.
	 */
	public List<ResultByTime> getAwsDailyCost(String startDate, String endDate, String accountId, String service, String[] tagValues, Granularity granularity, GroupDefinitionType groupBy, String tagKey, Regions region, String accessKey, String secretKey);

	public Map<String, Object> forecastCostSchedulerRun(Map<String, Object> paramMap) throws Exception;

	public Map<String, Object> saveTenantForecastCost(Map<String, Object> paramMap) throws Exception;

	public Map<String, Object> saveProjectForecastCost(Map<String, Object> paramMap) throws Exception;

	/**
	 * Unlike getAwsDailyCost, this takes a region but no access keys.
	 */
	public GetCostForecastResult getAwsForecastCost(String startDate, String endDate, String productCode, String accountId, Metric metricType, Granularity granularity, Regions region);
}
