/*
 * Contract for AWS Cost Explorer work. It covers scheduled cost collection, budget alarms, and
 * cost forecasts saved per tenant and per project. It also has two direct fetch methods, each
 * taking access key, secret key and region on every call, so no client state is held between
 * calls.
 */
package io.welvitec.portal.cmmn.service.cost;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.model.GetCostForecastResult;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.costexplorer.model.GroupDefinitionType;
import com.amazonaws.services.costexplorer.model.Metric;
import com.amazonaws.services.costexplorer.model.ResultByTime;

import java.util.List;
import java.util.Map;

public interface CostService {

	public Map<String, Object> costSchedulerRun(Map<String, Object> paramMap) throws Exception;

	public Map<String, Object> costBudgetAlarm(Map<String, String> paramMap) throws Exception;

	public Map<String, Object> costBudgetAlarmSchedulerRun(Map<String, String> paramMap) throws Exception;

	/**
	 * Fetches cost results for a day range, metrics, granularity and grouping. inNextPageToken is
	 * passed in so a caller can ask for a later page of a longer result.
	 */
	public List<ResultByTime> getAwsDailyCost(String accessKey, String secretKey, String startDay, String endDay, String[] metrics, Granularity granularity, GroupDefinitionType groupType, String groupKey, Regions regions, String detailAt, String inNextPageToken);

	public Map<String, Object> forecastCostSchedulerRun(Map<String, Object> paramMap) throws Exception;

	public Map<String, Object> saveTenantForecastCost(Map<String, Object> paramMap) throws Exception;

	public Map<String, Object> saveProjectForecastCost(Map<String, Object> paramMap) throws Exception;

	/**
	 * Like getAwsDailyCost, this takes the region and credentials on each call.
	 */
	public GetCostForecastResult getAwsForecastCost(String accessKey, String secretKey, String startDay, String endDay, Metric metric, Granularity granularity, Regions regions);
}
