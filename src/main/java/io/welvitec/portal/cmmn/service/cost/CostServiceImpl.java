/*
 * Collects daily cloud costs per project for every tenant from AWS Cost Explorer and Azure,
 * replaces the stored rows for the collected window, and stores cost forecasts and over-budget
 * alarms. Each JDBC helper opens and closes its own connection to the tenant database named by a
 * MasterTenant record, and each writing helper commits on that connection, so no transaction spans
 * two helpers. costSchedulerRun gathers a project's rows before touching the database, then
 * deletes the window and inserts, and skips both when a provider query failed. costBudgetAlarm
 * writes BUDGET_NOTIFICATION rows that costBudgetAlarmSchedulerRun later reads back with their
 * target users.
 */
package io.welvitec.portal.cmmn.service.cost;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.AWSCostExplorer;
import com.amazonaws.services.costexplorer.model.AWSCostExplorerException;
import com.amazonaws.services.costexplorer.model.DateInterval;
import com.amazonaws.services.costexplorer.model.Dimension;
import com.amazonaws.services.costexplorer.model.ForecastResult;
import com.amazonaws.services.costexplorer.model.GetCostAndUsageRequest;
import com.amazonaws.services.costexplorer.model.GetCostAndUsageResult;
import com.amazonaws.services.costexplorer.model.GetCostForecastRequest;
import com.amazonaws.services.costexplorer.model.GetCostForecastResult;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.costexplorer.model.Group;
import com.amazonaws.services.costexplorer.model.GroupDefinition;
import com.amazonaws.services.costexplorer.model.GroupDefinitionType;
import com.amazonaws.services.costexplorer.model.Metric;
import com.amazonaws.services.costexplorer.model.MetricValue;
import com.amazonaws.services.costexplorer.model.ResultByTime;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.welvitec.portal.aws.util.AwsUtils;
import io.welvitec.portal.azure.util.AzureUtils;
import io.welvitec.portal.azure.vo.AzureAuthVO;
import io.welvitec.portal.azure.vo.AzureCostVO;
import io.welvitec.portal.azure.vo.AzureDatasetVO;
import io.welvitec.portal.azure.vo.AzureGroupingVO;
import io.welvitec.portal.azure.vo.AzureTimePeriodVO;
import io.welvitec.portal.cmmn.alarm.dao.AlarmDAO;
import io.welvitec.portal.cmmn.alarm.vo.AlarmVO;
import io.welvitec.portal.master.model.MasterTenant;
import io.welvitec.portal.master.model.currency.CurrencyInfo;
import io.welvitec.portal.master.repository.MasterTenantRepository;
import io.welvitec.portal.master.repository.currency.CurrencyInfoRepository;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.site.repository.ProjectCspRepository;
import io.welvitec.portal.util.ClientMessageUtils;
import io.welvitec.portal.util.DateUtils;
import io.welvitec.portal.util.UserInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Registered as the costService bean. Its fields are injected collaborators plus the active
 * profile string. Every public method builds its own result map and opens its own connections, so
 * nothing computed in one call carries into the next.
 */
@Service("costService")
public class CostServiceImpl implements CostService {
	private static final Logger LOGGER = LoggerFactory.getLogger(CostServiceImpl.class);
	
	/**
	 * Supplies the tenant list walked by each scheduler method (findAll) and the lookup by tenant
	 * ID used by the user-facing forecast methods. Each MasterTenant carries the JDBC URL, user
	 * name and password that every SQL helper below connects with.
	 */
	@Autowired
	MasterTenantRepository masterTenantRepo;
	
	@Resource(name="projectCspRepository")
    ProjectCspRepository projectCspRepository;
	
	/**
	 * Translates AWS dimension names such as SERVICE and REGION into Azure grouping names, and
	 * sends the cost query and forecast requests whose response maps setAzureCostData then
	 * flattens into rows.
	 */
	@Resource(name="azureUtils")
    private AzureUtils azureUtils;
	
	/**
	 * Used only by costBudgetAlarmSchedulerRun, to read unsent budget notifications and then the
	 * users each notification targets.
	 */
	@Resource(name="alarmDAO")
    private AlarmDAO alarmDAO;
	
	/**
	 * Provides the USD exchange rate that costBudgetAlarm reads once per run and writes into every
	 * notification row it inserts.
	 */
	@Resource(name="currencyInfoRepository")
	private CurrencyInfoRepository currencyInfoRepository;
	
	/**
	 * Compared with "local" by the two alarm methods: under that profile they process the "azdev"
	 * tenant and skip every other tenant.
	 */
	@Value("${spring.profiles}")
	private String profiles;	

	/**
	 * 스케쥴러 프로젝트별 비용정보 설정 (AWS, Azure)
	 * 파라미터 미전달시 앞에 날짜 3일, 뒤에 날짜 1일 보정하여 호출
	 */	
	@Override
	public Map<String, Object> costSchedulerRun(Map<String, Object> params) throws Exception {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("costSchedulerRun start!!");			
		}
		
		// Both dates are dash-separated day strings. endDay is exclusive, as the Cost Explorer
		// DateInterval end is, which is why the delete range and the Azure request both subtract
		// one day from it.
		String startDay = null;
		String endDay = null;
		
		// Both stay empty on the scheduled path, and empty means no filter. When set, only the
		// tenant whose ID equals tenantName and only the project whose ID equals tenantProjectId
		// are processed.
		String tenantName = "";
		String tenantProjectId = "";
		
		// today is read only to build the default window below; when params are supplied it is
		// ignored.
		String today = DateUtils.getTodayFull();		
		// With null or empty params the window runs from three days before today to one day after:
		// if today is day D, startDay is D-3 and endDay is D+1, and since endDay is exclusive the
		// days D-3, D-2, D-1 and D are collected, four in all.
		if(CollectionUtils.isEmpty(params) ) {
			startDay = DateUtils.addDay(today, -3);
			endDay = DateUtils.addDay(today,  1);			
		} else {
			// When params are supplied, a missing startDay or endDay becomes an empty string
			// rather than falling back to the default window.
			startDay = Objects.toString(params.get("startDay"), "");
			endDay = Objects.toString(params.get("endDay"), "");
			tenantName = Objects.toString(params.get("tenantName"), "");
			tenantProjectId = Objects.toString(params.get("projectId"), "");
		}
		
		// AWS
		String[]            metrics   = { Metric.UNBLENDED_COST.toString() };
		// 상세 비용정보 (비용, 사용량)
		String[]            metricsBilling   = { Metric.BLENDED_COST.toString(), Metric.USAGE_QUANTITY.toString() };
		// metrics asks for UnblendedCost for the summary rows; metricsBilling asks for BlendedCost
		// then UsageQuantity for the detail rows, and that order matters because index 0 is read
		// as the cost and index 1 as the usage. DAILY gives one ResultByTime per day, which is why
		// each result's start date is split into year, month and day.
		Granularity         granularity   = Granularity.DAILY;
		GroupDefinitionType groupType = GroupDefinitionType.DIMENSION;
		// Each key drives one summary query and one detail query per project, on AWS and on Azure.
		// The stored GROUP_KEY tells the two groupings apart, so each day's total cost is stored
		// once under SERVICE and again under REGION; summing across both would count it twice,
		// which is why the budget query filters on one GROUP_KEY.
		String[]            groupKeys = {
			Dimension.SERVICE.toString()
		   ,Dimension.REGION.toString()
		};
		
        // Passed to AwsUtils.authAwsCe when the Cost Explorer client is built; the requests
        // themselves carry no region filter.
        Regions            regions        = Regions.AP_NORTHEAST_2;        
        
        // Every tenant is visited in the order the repository returns them; the two IDs tested
        // below are skipped outright.
        List<MasterTenant> listMaster = masterTenantRepo.findAll();
        // Collects one entry per helper call, keyed "DEL_<tenant>_<project>" and
        // "DEL_<tenant>_<project>_detail" for the deletes and "<tenant>_<project>" and
        // "<tenant>_<project>_detail" for the inserts. Each value is the helper's own map of
        // counts and commit flag.
        Map<String, Object> rmap = new HashMap<String, Object>();
        for(MasterTenant master: listMaster) {
        	String tenantId = master.getTenantId();
        	
        	// 테넌트 테스트데이터(디폴트,마스터)는 배치 제외
        	if("tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId)) {
        		continue;
        	}

        	// An empty tenantName lets every tenant through; otherwise only the exact tenant ID
        	// match continues.
        	if(!tenantName.isEmpty() && !tenantName.equals(tenantId)) {
        		LOGGER.info("web service tenant except-tenant=[{}]", tenantId);
        		continue;
        	}
        	
        	// Declared once and reassigned for each row; every row gets a fresh HashMap, so maps
        	// already added to the lists are never overwritten.
        	Map<String, Object> map = null;
        		
        	// Returns an empty list when the tenant database cannot be queried, so such a tenant
        	// is passed over with only the logged error.
        	List<Map<String, Object>> listProjectCsp = selectTenantProjectCsp(master);
        	for(Map<String, Object> projectCsp: listProjectCsp) {
        		// Keys are lower-case because convertResultSetToArrayList lower-cases every column
        		// name. A project linked to several CSPs appears once per CSP, and each row is
        		// collected, deleted and inserted on its own.
        		String projectId = Objects.toString(projectCsp.get("project_id"), "");
        		
        		// listMap gathers summary rows for PROJECT_CSP_COST and listRegionDetailMap
        		// gathers two-key rows for PROJECT_CSP_COST_DETAIL. Both are rebuilt for every
        		// project row, so nothing leaks between projects.
        		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> listRegionDetailMap = new ArrayList<Map<String, Object>>();
				// Set when a Cost Explorer or Azure cost query fails; the project's stored costs are
				// then kept.
				boolean failed = false;
        		// An empty tenantProjectId lets every project through; otherwise only the exact
        		// project ID match continues.
        		if(!tenantProjectId.isEmpty() && !tenantProjectId.equals(projectId)) {
            		LOGGER.info("web service project except-project=[{}]", projectId);
            		continue;
            	}
        		
        		String accessKey = Objects.toString(projectCsp.get("access_key"), "");
        		String secretKey = Objects.toString(projectCsp.get("secret_key"), "");
        		
        		// Projects missing either credential are skipped before any provider call and keep
        		// their stored rows untouched.
        		if(accessKey.isEmpty() || secretKey.isEmpty()) {
        			continue;
        		}

        		String cspId = Objects.toString(projectCsp.get("csp_id"), "");
        		// csp_id "1" takes the AWS path and "3" the Azure path. A row with any other
        		// csp_id collects nothing but is not marked failed, so it still reaches the delete
        		// step below: its stored rows for the window are removed and nothing is inserted.
        		if("1".equals(cspId)) {
        			for(String groupKey: groupKeys) {
        				// 전체 비용정보
        				List<ResultByTime> listResultByTime = getAwsDailyCost(accessKey
								        								   , secretKey
								        								   , startDay
								        								   , endDay
								        								   , metrics
								        								   , granularity
								        								   , groupType
								        								   , groupKey
								        								   , regions
								        								   , "N"											/* 상세 그룹 없음 */
								        								   , null											/* aws next page */
								        								   );
        				// null means the query or one of its later pages failed. Setting failed
        				// and leaving the group-key loop skips the delete and insert for this
        				// project, so the rows already stored survive instead of being replaced by
        				// a partial set.
        				if(listResultByTime == null) {
        					failed = true;
        					break;
        				}
        				// Cost Explorer returns each period start in yyyy-MM-dd form, so splitting
        				// on "-" yields year, month and day at indexes 0, 1 and 2.
        				for(ResultByTime resultByTime: listResultByTime) {
        					// 기준일자 정보 분할 ex) yyyy-MM-dd
        					String periodDay = resultByTime.getTimePeriod().getStart();
        					String costYear = periodDay.split("-")[0]; // 기준년
        					String costMonth = periodDay.split("-")[1]; // 기준월
        					String costDay = periodDay.split("-")[2]; // 기준일

        					// With a single group-by each group has one key: the service name when
        					// groupKey is SERVICE, the region name when it is REGION. Either way
        					// it is stored as SRVC_NM, and GROUP_KEY says which.
        					for (Group group : resultByTime.getGroups()) {
        						 
                                Map<String, MetricValue> metricMap = group.getMetrics();
                                // AwsUtils.convertMetricValue turns the enum text into the key
                                // used in the group's metrics map; a group without that metric
                                // produces no row.
                                String metric = AwsUtils.convertMetricValue(metrics[0]);
                                MetricValue metricValue = metricMap.get(metric);
                                if(metricValue == null) {
                                	continue;
                                }
                                
                                String srvcNm = group.getKeys().get(0); // 서비스
                                // Kept as the string Cost Explorer returns;
                                // insertTenantProjectCspCost parses it to a double when binding.
                                String amount = metricValue.getAmount(); // 금액
                                String unit = metricValue.getUnit(); // 단위                                

        				        map = new HashMap<String, Object>();
        				        map.put("PROJECT_ID", projectId);
        				        map.put("CSP_ID", cspId);
        				        map.put("COST_YEAR", costYear);
        				        map.put("COST_MONTH", costMonth);
        				        map.put("COST_DAY", costDay);
        				        map.put("SRVC_NM", srvcNm);
        				        map.put("METRICS", metric);
        				        map.put("GROUP_KEY", groupKey);
        				        map.put("AMOUNT", amount);
        				        map.put("UNIT", unit);
        				        listMap.add(map);
        				    }        				    
        				}

        				// 지역별 비용정보
						List<ResultByTime> listResultByTimeDetail = null;
        				// The detail query adds a second group-by: REGION is paired with SERVICE
        				// and SERVICE with USAGE_TYPE. Each detail group therefore has two keys,
        				// read below as SRVC_NM and SRVC_DETAIL_NM.
        				if("REGION".equals(groupKey)) {
							listResultByTimeDetail = getAwsDailyCost(accessKey
								        								   , secretKey
								        								   , startDay
								        								   , endDay
								        								   , metricsBilling
								        								   , granularity
								        								   , groupType
								        								   , groupKey										/* 그룹key */
								        								   , regions
								        								   , Dimension.SERVICE.toString()					/* 서비스 비용정보 */
								        								   , null											/* aws next page */
								        								   );
						} else if("SERVICE".equals(groupKey)) {
							// 서비스별 비용정보
							listResultByTimeDetail = getAwsDailyCost(accessKey
								        								   , secretKey
								        								   , startDay
								        								   , endDay
								        								   , metricsBilling
								        								   , granularity
								        								   , groupType
								        								   , groupKey										/* 그룹key */
								        								   , regions
								        								   , Dimension.USAGE_TYPE.toString()				/* USAGE_TYPE 비용정보 */
								        								   , null											/* aws next page */
								        								   );
						}
						// groupKeys holds only SERVICE and REGION, so a null here means the detail
						// query failed. It is handled like a failed summary query, and the project
						// keeps its stored rows.
						if(listResultByTimeDetail == null) {
							failed = true;
							break;
						}
						
        				if(listResultByTimeDetail != null) {
        					for(ResultByTime resultByTime: listResultByTimeDetail) {
            					// 기준일자 정보 분할 ex) yyyy-MM-dd
            					String periodDay = resultByTime.getTimePeriod().getStart();
            					// costYmd is the date with the dashes removed, the same yyyyMMdd
            					// form the delete range uses.
            					String costYmd = periodDay.replaceAll("-", "");
            					String costYear = periodDay.split("-")[0]; // 기준년
            					String costMonth = periodDay.split("-")[1]; // 기준월
            					String costDay = periodDay.split("-")[2]; // 기준일

            					for (Group group : resultByTime.getGroups()) {

            						// 지역별 서비스
            						String srvcNm = group.getKeys().get(0); // 서비스
            						// 지역별 분류
                                    String srvcDetailNm = group.getKeys().get(1); 
            						 
                                    Map<String, MetricValue> metricMap = group.getMetrics();
                                    
                                    // The detail cost is BlendedCost, while the summary rows above
                                    // store UnblendedCost. A group missing either the cost or the
                                    // usage metric yields no detail row at all.
                                    String metric = AwsUtils.convertMetricValue(metricsBilling[0]);
                                    MetricValue metricValue = metricMap.get(metric);
                                    if(metricValue == null) {
                                    	continue;
                                    }
                                    String amount = metricValue.getAmount(); // 금액
                                    String unit = metricValue.getUnit(); // 단위
                                    
                                    metric = AwsUtils.convertMetricValue(metricsBilling[1]);
                                    metricValue = metricMap.get(metric);
                                    if(metricValue == null) {
                                    	continue;
                                    }
                                    String usageAmount = metricValue.getAmount(); // 사용량
                                    String usageUnit = metricValue.getUnit(); // 사용량 단위

                                    // Rows whose cost and usage are both the exact text "0" are
                                    // dropped. The test compares strings, so a value written as
                                    // "0.0" or in exponent form is kept.
                                    if("0".equals(amount) && "0".equals(usageAmount)) {
                                    	continue;
                                    }
										
            				        map = new HashMap<String, Object>();
            				        map.put("PROJECT_ID", projectId);
            				        map.put("CSP_ID", cspId);
									map.put("COST_YMD", costYmd);
            				        map.put("COST_YEAR", costYear);
            				        map.put("COST_MONTH", costMonth);
            				        map.put("COST_DAY", costDay);
            				        map.put("SRVC_NM", srvcNm);
            				        map.put("SRVC_DETAIL_NM", srvcDetailNm);
            				        map.put("METRICS", metric);
            				        map.put("GROUP_KEY", groupKey);
            				        map.put("AMOUNT", amount);
            				        map.put("UNIT", unit);
            				        map.put("USAGE_AMOUNT", usageAmount);
            				        map.put("USAGE_UNIT", usageUnit);
            				        listRegionDetailMap.add(map);
            				    }
            				}
        				}
        			}
        		} else if("3".equals(cspId)) {
        			// Azure also needs the directory tenant from csp_account; without it the
        			// project is skipped and keeps its stored rows.
        			String cspAccount = Objects.toString(projectCsp.get("csp_account"), "");
        			if(cspAccount.isEmpty()) {
        				continue;
        			}
        			// The credential columns map onto Azure as csp_account to tenant, access_key
        			// to client ID, and secret_key to client secret.
        			AzureAuthVO azureAuthVO = new AzureAuthVO();
        			azureAuthVO.setTenant_id(cspAccount);
        			azureAuthVO.setClient_id(accessKey);
        			azureAuthVO.setClient_secret(secretKey);
        			
        			// One list serves both group keys. It holds only CostUSD for the first summary
        			// query; UsageQuantity is appended after that query and stays, so the second
        			// key's summary query requests both, though only index 0 is read for summary
        			// rows.
        			List<String> aggregations = new ArrayList<String>();        			
        			aggregations.add("CostUSD");
        			String costType = "Usage";
        			String unit = "USD";          			
        			
        			for(String groupKey : groupKeys) {
        				// The Azure grouping name returned here also names the column holding the
        				// group value, so it is reused as the key when reading each row map.
        				String groupName = azureUtils.getDimensionAwsToAzure(groupKey);
        				
        				// Six-argument overload: one grouping and no detail grouping.
        				Map<String, Object> azureparams = setAzureCostBody(startDay, endDay, groupType, groupName, aggregations, costType);
        				Map<String, Object> result = azureUtils.getCostQuery(azureAuthVO, azureparams);
        				
        				// setAzureCostData returns null only when the response or its properties
        				// are missing, and an empty list when there are no rows; the two cases are
        				// handled differently below.
        				List<Map<String, Object>> data = setAzureCostData(result);
        				// null covers a missing result and missing properties; zero rows give an
        				// empty list. On null the project's stored costs are kept.
        				if(data == null) {
        					LOGGER.error("Azure data empty exception tenant, project=[{}], [{}]", tenantId, projectId);
        					failed = true;
        					break;
        				}
        				
        				if(!data.isEmpty()) {
            				
        					for(Map<String, Object> dataMap: data) {
        						// The casts require UsageDate to arrive as an Integer and the
        						// aggregation as a Double; any other type throws
        						// ClassCastException, which is not caught here and ends the whole
        						// run. An eight-digit yyyyMMdd date splits by substring at (0,4),
        						// (4,6) and (6,8).
        						int usageDate = (Integer) dataMap.get("UsageDate");
        						double aggregationValue = (Double) dataMap.get(aggregations.get(0));
        						String groupNameValue = (String) dataMap.get(groupName);
        						
        						String usageDateStr = Integer.toString(usageDate);
        						              										
	        				    map = new HashMap<String, Object>();
	        				    map.put("PROJECT_ID", projectId);
	        				    map.put("CSP_ID", cspId);
	        				    map.put("COST_YEAR", usageDateStr.substring(0, 4));
	        				    map.put("COST_MONTH", usageDateStr.substring(4, 6));
	        				    map.put("COST_DAY", usageDateStr.substring(6, 8));
	        				    map.put("SRVC_NM", groupNameValue);
	        				    map.put("METRICS", costType);
	        				    map.put("GROUP_KEY", groupKey);
	        				    // AMOUNT is a Double here but a String on the AWS path; the insert
	        				    // helper reads both through toString and parseDouble.
	        				    map.put("AMOUNT", aggregationValue);
	        				    map.put("UNIT", unit);
	        				    listMap.add(map);
        					}        				
        				}
						
						// 상세 비용정보 관련 UsageQuantity 추가
						if(aggregations.contains("UsageQuantity") == false) {
							aggregations.add("UsageQuantity");
						}
						
						Map<String, Object> azuredetailparams = null;
						String groupDetailName = "";
						// Unlike the AWS path, which pairs SERVICE with USAGE_TYPE, the Azure
						// SERVICE detail is paired with the region grouping.
						if("REGION".equals(groupKey)) {
							// 지역별 비용 검색시 서비스정보
							groupDetailName = azureUtils.getDimensionAwsToAzure("SERVICE");
							azuredetailparams = setAzureCostBody(startDay, endDay, groupType, groupName, aggregations, costType, groupDetailName);
						} else if("SERVICE".equals(groupKey)) {
							// 서비스별 비용 검색시 지역정보
							groupDetailName = azureUtils.getDimensionAwsToAzure("REGION");
							azuredetailparams = setAzureCostBody(startDay, endDay, groupType, groupName, aggregations, costType, groupDetailName);
						}

        				// Sent with two groupings and two aggregations, so each detail row carries
        				// both group values plus cost and usage.
        				Map<String, Object> resultDetail = azureUtils.getCostQuery(azureAuthVO, azuredetailparams);
        				List<Map<String, Object>> dataDetail = setAzureCostData(resultDetail);
        				if(dataDetail == null) {
        					LOGGER.error("Azure data detail empty exception tenant, project=[{}], [{}]", tenantId, projectId);
        					failed = true;
        					break;
        				}

        				if(!dataDetail.isEmpty()) {
		            		
		    				for(Map<String, Object> dataMap: dataDetail) {
		    					int usageDate = (Integer) dataMap.get("UsageDate");
		    					double aggregationValue = (Double) dataMap.get(aggregations.get(0));
		    					String groupNameValue = (String) dataMap.get(groupName);
		    					String groupDetailNameValue = (String) dataMap.get(groupDetailName);
								// UsageQuantity sits at index 1 because it was appended after
								// CostUSD; the cast has the same Double requirement as the cost.
								double aggregationUsageValue = (Double) dataMap.get(aggregations.get(1));
		    							    					
								String usageDateStr = Integer.toString(usageDate);
		    											
			    			    map = new HashMap<String, Object>();
			    			    map.put("PROJECT_ID", projectId);
								map.put("CSP_ID", cspId);
								// The Azure date is already yyyyMMdd and is stored unchanged. No
								// USAGE_UNIT is set for Azure rows, so the insert helper binds an
								// empty string for it.
								map.put("COST_YMD", usageDateStr);
			    			    map.put("COST_YEAR", usageDateStr.substring(0, 4));
			    			    map.put("COST_MONTH", usageDateStr.substring(4, 6));
			    			    map.put("COST_DAY", usageDateStr.substring(6, 8));
			    			    map.put("SRVC_NM", groupNameValue);
			    			    map.put("SRVC_DETAIL_NM", groupDetailNameValue);
			    			    map.put("METRICS", costType);
			    			    map.put("GROUP_KEY", groupKey);
			    			    map.put("AMOUNT", aggregationValue);
			    			    map.put("UNIT", unit);
								map.put("USAGE_AMOUNT", aggregationUsageValue);	
			    			    listRegionDetailMap.add(map);
		    				}
        				}
        			}
        		}
        		
        		// A failed provider call leaves this project's stored rows as they were; the loop
        		// moves on to the next project.
        		if(failed) {
        			continue;
        		}
        		// 해당 프로젝트 데이터를 모두 삭제후 수집한 데이터 저장
        		Map<String, Object> delTargetMap = new HashMap<String, Object>();
        		delTargetMap.put("PROJECT_ID", projectId);
        		delTargetMap.put("CSP_ID", cspId);
        		// START_DAY is startDay without dashes and END_DAY is endDay minus one day. With
        		// the SQL BETWEEN being inclusive, this covers exactly the days fetched: for the
        		// default window D-3 through D.
        		delTargetMap.put("START_DAY", startDay.replace("-", ""));
        		// 삭제 종료일자는 endDay 하루 전까지
				delTargetMap.put("END_DAY", DateUtils.addDay(endDay, -1).replace("-", ""));	

				// 프로젝트별 CSP 비용 정보 상세 삭제
				rmap.put("DEL_"+tenantId+"_"+projectId+"_detail", deleteTenantProjectCspCostDetail(master, delTargetMap));
				
				// 프로젝트별 CSP 비용 정보 삭제
        		rmap.put("DEL_"+tenantId+"_"+projectId, deleteTenantProjectCspCost(master, delTargetMap));
        		
        		// 프로젝트별 CSP 비용 정보 등록
				if(listMap.isEmpty() == false) {
					// Skipped when nothing was collected, so a project with no cost in the window
					// ends with no summary rows for it.
					rmap.put(tenantId+"_"+projectId, insertTenantProjectCspCost(master, listMap));
				}

				// 프로젝트별 CSP 비용 정보 상세 등록
				if(listRegionDetailMap.isEmpty() == false) {
					rmap.put(tenantId+"_"+projectId+"_detail", insertTenantProjectCspCostDetail(master, listRegionDetailMap));
				}
        	}
        }
        
        if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("costSchedulerRun end!!");			
		}
        
		// The map holds only entries for projects that reached the delete step; skipped or failed
		// projects leave no key.
		return rmap;
	}
	
	/* Azure 테넌트별 프로젝트별 Cost 파라미터 default */
	public Map<String, Object> setAzureCostBody(String startDay, String endDay, List<String> aggregations, String costType) throws Exception {		
		// No grouping at all: the Azure forecast path uses this to get one total per day.
		return setAzureCostBody(startDay, endDay, null, null, aggregations, costType, null);
	}
	
	/* Azure 테넌트별 프로젝트별 Cost 파라미터 단일 그룹 */ 
	public Map<String, Object> setAzureCostBody(String startDay, String endDay, GroupDefinitionType groupType, String groupName, List<String> aggregations, String costType) throws Exception {		
		// One grouping and no detail grouping; used by the summary queries in costSchedulerRun.
		return setAzureCostBody(startDay, endDay, groupType, groupName, aggregations, costType, null);
	}	
	
	/* Azure 테넌트별 프로젝트별 Cost 파라미터 */
	public Map<String, Object> setAzureCostBody(String startDay, String endDay, GroupDefinitionType groupType, String groupName, List<String> aggregations, String costType, String groupDetailName) throws Exception {		
		// Builds the Azure query body: type, Custom timeframe, time period, groupings and
		// aggregations. It is converted to a Map so azureUtils can send it. Every overload funnels
		// into this one.
		AzureTimePeriodVO timePeriod = new AzureTimePeriodVO();
		timePeriod.setFrom(startDay);
		// Azure takes "to" as the last day (inclusive); endDay is exclusive as for Cost Explorer.
		timePeriod.setTo(DateUtils.addDay(endDay, -1));
		
		List<AzureGroupingVO> grouping = new ArrayList<AzureGroupingVO>();
		// With a null groupType the grouping list stays empty. groupDetailName is honoured only
		// when groupType is set, and adds a second grouping of the same type.
		if(groupType != null) {
		    String groupTypeStr = groupType.toString();
		    
		    AzureGroupingVO azureGroupingVO = new AzureGroupingVO();
		    azureGroupingVO.setType(groupTypeStr);
		    azureGroupingVO.setName(groupName);
		    grouping.add(azureGroupingVO);
		    
		    if(groupDetailName != null) {
		    	AzureGroupingVO azureGroupingVOdetail = new AzureGroupingVO();
			    azureGroupingVOdetail.setType(groupTypeStr);
			    azureGroupingVOdetail.setName(groupDetailName);
			    grouping.add(azureGroupingVOdetail);
		    }
		}
		
		// A LinkedHashMap keeps the aliases in list order: [CostUSD, UsageQuantity] becomes a0
		// {name CostUSD, function Sum} and a1 {name UsageQuantity, function Sum}. Callers read the
		// returned rows by the aggregation name, not by the alias.
		Map<String, Object> aggregation = new LinkedHashMap<String, Object>();
		int aggregationIndex = 0;
		for(String aggregationName: aggregations) {
			Map<String, Object> aggregationParams = new HashMap<String, Object>();
			aggregationParams.put("name", aggregationName);
			aggregationParams.put("function", "Sum");
			aggregation.put("a"+aggregationIndex++, aggregationParams);			
		}
		
		AzureDatasetVO dataset = new AzureDatasetVO();
		dataset.setAggregation(aggregation);
		dataset.setGrouping(grouping);
		
		AzureCostVO costVO = new AzureCostVO();
		costVO.setType(costType);
		costVO.setTimeframe("Custom");
		costVO.setTimePeriod(timePeriod);
		costVO.setDataset(dataset);
		
		// VO값을 MAP으로 변환
		ObjectMapper objectMapper = new ObjectMapper();
		// A fresh ObjectMapper is built on each call; convertValue turns the VO and its nested VOs
		// into nested maps and lists of their Jackson-visible properties.
		return objectMapper.convertValue(costVO, Map.class);
	}
	
	/* Azure 결과 데이터 포멧 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> setAzureCostData(Map<String, Object> result) throws Exception {
		// Returns null when the result or its properties are missing or empty, and an empty list
		// when there are no rows. Otherwise each row's values are paired by position with the
		// "name" of the column at the same index: columns [CostUSD, UsageDate, ServiceName] and
		// row [1.5, d, s] give {CostUSD=1.5, UsageDate=d, ServiceName=s}.
		if(CollectionUtils.isEmpty(result)) {
			LOGGER.error("Azure result empty");
			return null;
		}
		
		Map<String, Object> properties = (Map<String, Object>) result.get("properties");
		if(CollectionUtils.isEmpty(properties)) {
			LOGGER.error("Azure result-properties empty");
			return null;
		}
		
		List<List<Object>> rows = (List<List<Object>>) properties.get("rows");
		if(CollectionUtils.isEmpty(rows)) {
			LOGGER.error("Azure result-properties-rows empty");
			return new ArrayList<Map<String, Object>>();
		}
		
		List<Map<String, String>> columns = (List<Map<String, String>>) properties.get("columns");
		
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for(List<Object> row: rows) {
			Map<String, Object> rowMap = new HashMap<String, Object>();
			int idx = 0;
			for(Object rowdata: row) {
				// Values are matched to columns by index, so a row with more values than there are
				// columns throws IndexOutOfBoundsException.
				String key = columns.get(idx).get("name");
				rowMap.put(key, rowdata);				
				idx++;
			}
			data.add(rowMap);
		}
		
		return data;
	}
	
	/**
	 * getAwsDailyCost AWS 비용정보
	 * ****************************************
	 * @param  accessKey
	 * @param  secretKey
	 * @param  startDay
	 * @param  endDay
	 * @param  metrics
	 * @param  granularity
	 * @param  groupType
	 * @param  groupKey
	 * @param  regions
	 * @param  detailAt
	 * @param  inNextPageToken
	 * @return result
	 * ****************************************
	 */
	@Override
	public List<ResultByTime> getAwsDailyCost(String            accessKey
			                                , String            secretKey
			                                , String            startDay
    			                            , String            endDay 
    			                            , String[]          metrics
    			                            , Granularity       granularity
    			                            , GroupDefinitionType       groupType
    			                            , String            groupKey
    			                            , Regions           regions
    			                            , String            detailAt
    			                            , String            inNextPageToken
			                                )
	{
		// The first group-by always uses groupKey. detailAt "N" means no second grouping; any
		// other value is added as a second group-by key of the same type, and with two groupings
		// each returned group has two keys.
		GetCostAndUsageRequest awsCERequest =
                new GetCostAndUsageRequest().withGranularity(granularity)
                                            .withTimePeriod(new DateInterval().withStart(startDay).withEnd(endDay))
                                            .withMetrics(metrics)
                                            .withGroupBy(
                                             new GroupDefinition().withType(groupType).withKey(groupKey)
                                            );
		
		// ex) 서비스별 비용 검색시 지역정보
		if("N".equals(detailAt) == false) {
			// withGroupBy with varargs appends to the request's existing group-by list, so the
			// request ends up with both definitions.
			awsCERequest.withGroupBy(new GroupDefinition().withType(groupType).withKey(detailAt));
		}

        // Set the request's next page.
        if(inNextPageToken != null) {
        	// null on the first call; set only by the recursive calls below for later pages.
        	awsCERequest.withNextPageToken(inNextPageToken);
        }
		
		List<ResultByTime> list = new ArrayList<ResultByTime>();
        // Every failure is logged and swallowed. Callers get null, which an empty period (an empty
        // list) is not.
        try {        
			// A new Cost Explorer client is built for every call, including each recursive page
			// call.
			AWSCostExplorer ce = AwsUtils.authAwsCe(regions, accessKey, secretKey);	
			GetCostAndUsageResult ceResult = ce.getCostAndUsage(awsCERequest);
			
			// A non-null token means Cost Explorer has more results for the same request.
			String outNextPageToken = ceResult.getNextPageToken();
			list = ceResult.getResultsByTime();
			
			// Later pages are fetched recursively with the returned token and appended to the
			// first page's list. A failure on a later page makes the whole result null.
			if(outNextPageToken != null) {
				// 다음 페이지 재귀호출
				list.addAll(getAwsDailyCost(accessKey, secretKey, startDay, endDay, metrics, granularity, groupType, groupKey, regions, detailAt, outNextPageToken));
			}
			
        } catch (AWSCostExplorerException awscee) {
	        // The requested operation failed by
	        // an exception in the AWS CostExplorer service.
        	LOGGER.error("AWSCostExplorerException", awscee);
        	// Every failure path sets the result to null, so callers can tell a failure from a
        	// period with no cost data.
        	list = null;
	        
	    } catch (IllegalArgumentException iae) {
	    	LOGGER.error("IllegalArgumentException", iae);
	    	list = null;
	        
	    } catch (Exception e) {
	    	LOGGER.error("Exception", e);
	    	list = null;
	    } 
		
		return list;
	}
	
	/**
	 * 예산 초과 프로젝트 비용 알람 등록
	 */	
	@Override
	public Map<String, Object> costBudgetAlarm(Map<String, String> params) throws Exception {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("costBudgetAlarm start!!");
			LOGGER.debug("params=[{}]", params);
		}
		
		// Tenants are loaded before the defaults are applied; only a null params map is defaulted,
		// and an empty map passes null values to the budget query.
		List<MasterTenant> listMaster = masterTenantRepo.findAll();
		
		// The defaults cover the current month. Its first six characters become TO_YEARMONTH,
		// compared with CONCAT(PROJECT_YEAR, PROJECT_MONTH). GROUP_KEY SERVICE restricts the
		// summed costs to one grouping, since costs are stored once per grouping.
		if(params == null) {
			// 파라미터 미전달시 이번달 기준
			String today = DateUtils.getToday();
			// AWS 비용 정보 설정 기준
			params = new HashMap<String, String>();
			params.put("GROUP_KEY", "SERVICE");
			params.put("USE_YN", "Y");
			params.put("TO_YEARMONTH", today.substring(0, 6));
		}

		String tenantId = null;
		List<Map<String, Object>> listProjectBudgetCost = null;
		Map<String, Object> hMap = null;
		List<AlarmVO> listAlarm = null;
		BigDecimal tarAmount = null;
		BigDecimal actAmount = null;
		int projectId = 0;
		AlarmVO alarmVO = null;
		Map<String, Object> notiMap = null;
		List<Map<String, Object>> listMap = null;
		String listAlarmKey = null;
		
		// 현재 환율정보 가져오기(USD기준)
		CurrencyInfo currencyInfo = currencyInfoRepository.findByCurUnit("USD");
		// Read once per run and written with every alarm; thousands separators are stripped, so
		// "1,350.50" is stored as "1350.50".
		String dealBasR = currencyInfo.getDealBasR().replace(",", "");
		
		Map<String, Object> rmap = new HashMap<String, Object>();
		for(MasterTenant tenant: listMaster) {
			tenantId = tenant.getTenantId();
			
			// 테넌트 테스트데이터(디폴트,마스터)는 배치 제외
			// local 실행시 azdev 만 통과
			if("local".equals(profiles) && !"azdev".equals(tenantId)) {
				continue;
			}
        	if("tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId)) {
        		continue;
        	}			
			// One row per project and budget month, with the budget sum as tar_amount and the
			// stored cost sum as act_amount. It is empty when there is no budget for the month or
			// when the query failed.
			listProjectBudgetCost = selectTenantProjectBudgetCost(tenant, params);
			if(listProjectBudgetCost.size() < 1) {
				continue;
			}
			
			hMap = new HashMap<String, Object>();
			hMap.put("tenant_id", tenantId);
			
			alarmVO = new AlarmVO();
			listMap = new ArrayList<Map<String, Object>>();
			for(Map<String, Object> projectBudgetCost: listProjectBudgetCost) {				
				// act_amount arrives as a Double and goes through new BigDecimal(double), which
				// keeps the exact binary value: 0.1 becomes
				// 0.1000000000000000055511151231257827... That full value is what is compared and
				// stored as AMOUNT.
				tarAmount = (BigDecimal)projectBudgetCost.get("tar_amount");
				// act_amount 는 Double 로 조회되어 BigDecimal 로 변환
				actAmount = new BigDecimal(((Double)projectBudgetCost.get("act_amount")).doubleValue());
				projectId = (Integer)projectBudgetCost.get("project_id");
				
				// A zero budget never raises an alarm, whatever the spend.
				if(tarAmount.compareTo(BigDecimal.ZERO) == 0) {
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("***********************tar_amount zero start***********************");
						
						LOGGER.debug("tenant=[{}]", tenantId);
						LOGGER.debug("project=[{}]", projectId);
						LOGGER.debug("tarAmount=[{}]", tarAmount);
						
						LOGGER.debug("***********************tar_amount zero end  ***********************");
					}
					continue;
				}
				
				// 예산 금액 비용 정보 비교
				if(actAmount.compareTo(tarAmount) == -1) {

					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("***********************act_amount < tar_amount start***********************");
						
						LOGGER.debug("tenant=[{}]", tenantId);
						LOGGER.debug("project=[{}]", projectId);
						LOGGER.debug("actAmount=[{}]", actAmount);
						LOGGER.debug("tarAmount=[{}]", tarAmount);
						
						LOGGER.debug("***********************act_amount < tar_amount end  ***********************");
					}
					
					continue;
				} else {
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("***********************act_amount >= tar_amount start***********************");
						
						LOGGER.debug("tenant=[{}]", tenantId);
						LOGGER.debug("project=[{}]", projectId);
						LOGGER.debug("actAmount=[{}]", actAmount);
						LOGGER.debug("tarAmount=[{}]", tarAmount);
						
						LOGGER.debug("***********************act_amount >= tar_amount end  ***********************");
					}
					
					String projectYear = (String)projectBudgetCost.get("project_year");
					String projectMonth = (String)projectBudgetCost.get("project_month");
					
					// These keys are the ones insertBudgetAlarm reads back, by exactly these
					// names.
					notiMap = new HashMap<String, Object>();
					notiMap.put("projectId", projectId);
					notiMap.put("projectYear", projectYear);
					notiMap.put("projectMonth", projectMonth);
					notiMap.put("budgetAmount", tarAmount);
					notiMap.put("amount", actAmount);
					notiMap.put("exchangeRate", dealBasR);
					
					listMap.add(notiMap);
				}
			}
			
			// 예산 초과시 알람처리
			if(listMap.isEmpty() == false) {
				insertBudgetAlarm(tenant, listMap);
			}					
		}		
		
		return rmap;
	}
	
	/**
	 * AWS 비용알람 미전송 대상 조회
	 */	
	@Override
	public Map<String, Object> costBudgetAlarmSchedulerRun(Map<String, String> params) throws Exception {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("costBudgetAlarmSchedulerRun start!!");
			LOGGER.debug("params=[{}]", params);
		}
		
		List<MasterTenant> listMaster = masterTenantRepo.findAll();
		// Keys have the form "listAlarm__<tenant>__<seq>__<project>__<year><month>", and each
		// value is the list of alarm targets for that unsent notification.
		Map<String, Object> rmap = new ConcurrentHashMap<String, Object>();
		String tenantId = null;
		Map<String, Object> hMap = null;
		AlarmVO alarmVO = null;
		List<AlarmVO> listAlarm = null;
		for(MasterTenant tenant: listMaster) {
			tenantId = tenant.getTenantId();		
			
			// 테넌트 테스트데이터(디폴트,마스터)는 배치 제외
			// local 실행시 azdev 만 통과
			if("local".equals(profiles) && !"azdev".equals(tenantId)) {
				continue;
			}			
        	if("tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId)) {
        		continue;
        	}			
			
			hMap = new HashMap<String, Object>();
			hMap.put("tenant_id", tenantId);
			
			// Writes into the caller's map, so params must be non-null and modifiable. The same
			// map is reused for every tenant.
			params.put("alarm_send_at", "N");
			List<Map<String, Object>> alarmNotSendList = alarmDAO.selectBudgetAlarmNotSendList(params, hMap);
			for(Map<String, Object> alarmNotSendMap: alarmNotSendList) {
				// The casts require the DAO rows to hold seq and projectId as Integer, and
				// projectYear and projectMonth as String.
				int seq = (Integer)alarmNotSendMap.get("seq");			
				int projectId = (Integer)alarmNotSendMap.get("projectId");				
				String projectYear = (String)alarmNotSendMap.get("projectYear");
				String projectMonth = (String)alarmNotSendMap.get("projectMonth");
				
				alarmVO = new AlarmVO();
				
				// These target fields are the filter selectAlarmTargetUser uses to find the users
				// for this notification.
				alarmVO.setTarget_notification_seq(seq);
				alarmVO.setTarget_project_id(projectId);
				alarmVO.setTarget_project_year(projectYear);
				alarmVO.setTarget_project_month(projectMonth);
				
				// 알람 대상 사용자 조회
				listAlarm = alarmDAO.selectAlarmTargetUser(alarmVO, hMap);
				// When no user is found, the lookup VO itself goes into the list, so every key in
				// the result has a non-empty list. The list the DAO returns must therefore be
				// modifiable.
				if(listAlarm.size() < 1) {
					// 대상 사용자가 없으면 시스템알람 1건을 리스트에 넣기
					listAlarm.add(alarmVO);
				}
				
				// 테넌트, 알람 일련번호, 프로젝트 아이디, 년, 월
				rmap.put("listAlarm__"+tenantId+"__"+seq+"__"+projectId+"__"+projectYear+projectMonth, listAlarm);
			}
			
		}
		
		return rmap;
	}
	
	/**
	 * insertBudgetAlarm 예산 초과 알람 등록
	 * ****************************************
	 * @param master
	 * @param listMap
	 * @return rmap
	 * @throws Exception
	 * ****************************************
	 */
	private Map<String, Object> insertBudgetAlarm(MasterTenant master, List<Map<String, Object>> listMap) throws Exception {
		// Inserts every notification in one JDBC batch on a fresh connection with auto-commit off,
		// and commits once. On failure it rolls back and reports isCommit false. costBudgetAlarm
		// does not read the returned map.
		Connection conn = null;
		PreparedStatement pstmt = null;
		int insertCount = 0;
		Map<String, Object> rmap = new HashMap<String, Object>();
		boolean isCommit = false;
		
		StringBuffer sb = new StringBuffer();
		
		try {
			// Loads the MariaDB driver class so DriverManager can resolve the tenant URL.
			Class.forName("org.mariadb.jdbc.Driver");
			
			// rewriteBatchedStatements is appended with "&", so the tenant URL must already
			// contain a query string.
			conn = DriverManager.getConnection(master.getUrl()+"&rewriteBatchedStatements=true", master.getUsername(), master.getPassword());
			conn.setAutoCommit(isCommit);
			
			sb.append(" INSERT INTO BUDGET_NOTIFICATION (             \n");
			sb.append("     PROJECT_ID                                \n");
			sb.append("   , PROJECT_YEAR                              \n");
			sb.append("   , PROJECT_MONTH                             \n");
			sb.append("   , BUDGET_AMOUNT                             \n");
			sb.append("   , AMOUNT                                    \n");
			sb.append("   , EXCHANGE_RATE                             \n");
			sb.append("   , RGSDE                                     \n");
			sb.append("   , RGS_ID                                    \n");
			sb.append("   , UPDDE                                     \n");
			sb.append("   , UPD_ID                                    \n");
			sb.append(" ) VALUES (                                    \n");
			sb.append("     ?                                         \n");
			sb.append("   , ?                                         \n");
			sb.append("   , ?                                         \n");
			sb.append("   , ?                                         \n");
			sb.append("   , ?                                         \n");
			sb.append("   , ?                                         \n");
			// Registration and update stamps are database-server time formatted as yyyyMMddHHmmss,
			// and both actor columns are fixed to 'SYSTEM'.
			sb.append("   , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')    \n");
			sb.append("   , 'SYSTEM'                                  \n");
			sb.append("   , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')    \n");
			sb.append("   , 'SYSTEM'                                  \n");
			sb.append(" )                                             \n");
			
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());

			for(Map<String, Object> map : listMap) {
				int parameterIndex = 1;				
				
				// Every value is bound as a string, including the BigDecimal amounts through
				// toString. A missing key binds an empty string.
				String projectId = Objects.toString(map.get("projectId"), "");
				String projectYear = Objects.toString(map.get("projectYear"), "");
				String projectMonth = Objects.toString(map.get("projectMonth"), "");
				String budgetAmount = Objects.toString(map.get("budgetAmount"), "");
				String amount = Objects.toString(map.get("amount"), "");
				String exchangeRate = Objects.toString(map.get("exchangeRate"), "");
				
				pstmt.setString(parameterIndex++, projectId);
				pstmt.setString(parameterIndex++, projectYear);
				pstmt.setString(parameterIndex++, projectMonth);
				pstmt.setString(parameterIndex++, budgetAmount);
				pstmt.setString(parameterIndex++, amount);
				pstmt.setString(parameterIndex++, exchangeRate);
				
				pstmt.addBatch();
		        pstmt.clearParameters();
		        
		        insertCount++;
			}
			
			int[] counts = pstmt.executeBatch();
			int batchCount = 0;
			for(int count : counts) {
				batchCount += count;
			}
			
			// insertCount counts the rows added to the batch, not the update counts the driver
			// reports.
			rmap.put("insertCount", insertCount);
			
			isCommit = true;
			conn.commit();
			
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
			// rollback and close can throw in turn; the method declares Exception, so such an
			// error reaches the caller.
			if(conn != null) conn.rollback();
		} catch(Exception e) {
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
		} finally {
			if(pstmt != null) pstmt.close();			
			if(conn != null) conn.close();
			
			rmap.put("isCommit", isCommit);
		}
		
		return rmap;
	}

	/**
	 * 스케쥴러 전체 테넌트 프로젝트별 예측비용정보 설정
	 * ****************************************
	 * @param params
	 * @return rmap
	 * @throws Exception
	 * ****************************************
	 */
	@Override
	public Map<String, Object> forecastCostSchedulerRun(Map<String, Object> params) throws Exception {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("forecastCostSchedulerRun start!!");
			LOGGER.debug("params=[{}]", params);
		}
		// A single map is passed through every tenant's save, so each tenant adds its own key.
		// Unlike costSchedulerRun, no tenant is excluded here, and params must be non-null because
		// it is read with get.
		Map<String, Object> rmap = new HashMap<String, Object>();
		
        List<MasterTenant> listMaster = masterTenantRepo.findAll();       
        for(MasterTenant masterTenant: listMaster) {
        	rmap = saveTenantForecastCost(masterTenant, params, rmap);
        }
        
        // The client message entries are merged into the same map as the per-tenant insert counts.
        rmap.putAll(ClientMessageUtils.makeClientMessage(ClientMessageUtils.TYPE.MAP, true, null));
        
        if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("forecastCostSchedulerRun end!!");
			LOGGER.debug("rmap=[{}]", rmap);
		}
		
		return rmap;
	}

	/**
	 * saveTenantForecastCost 로그인 사용자 테넌트 예측 비용 저장
	 * ****************************************
	 * @param  params
	 * @return rmap
	 * ****************************************
	 */
	@Override
	public Map<String, Object> saveTenantForecastCost(Map<String, Object> params) throws Exception {
		// Uses the tenant of the logged-in user and a fresh result map.
		CustomUserDetails cud = UserInfo.getUserInfo();
		MasterTenant masterTenant = masterTenantRepo.findByTenantId(cud.getTenant());
		return saveTenantForecastCost(masterTenant, params, new HashMap<String, Object>());
	}
	
	/**
	 * saveTenantForecastCost 테넌트 예측 비용 저장
	 * ****************************************
	 * @param  masterTenant
	 * @param  params
	 * @param  rmap
	 * @return rmap
	 * ****************************************
	 */
	private Map<String, Object> saveTenantForecastCost(MasterTenant masterTenant, Map<String, Object> params, Map<String, Object> rmap) throws Exception {
		// Defaults: baseDay is today, startDay is the first of the following month and endDay the
		// first of the month after that. With the base in month M, the exclusive end makes the
		// forecast cover all of month M+1. substring(0, 7) keeps the year-month part of a
		// yyyy-MM-dd string.
		String baseDay = Objects.toString(params.get("baseDay"), DateUtils.getTodayFull());
		
		// 기준시작 일자 (기준일자 다음달 1일)
		String startDay = Objects.toString(params.get("startDay"), DateUtils.addMonth(baseDay, 1).substring(0, 7) + "-01");
		// 기준종료 일자 (기준일자 다다음달 1일)
		String endDay = Objects.toString(params.get("endDay"),DateUtils.addMonth(baseDay, 2).substring(0, 7) + "-01");

		// The names must match the SDK enum values and region names; an unknown name throws
		// IllegalArgumentException, which is not caught here.
		Metric metric = Metric.fromValue(Objects.toString(params.get("metricName"), "UNBLENDED_COST"));
		Granularity granularity = Granularity.fromValue(Objects.toString(params.get("granularityName"), "DAILY"));
		Regions regions = Regions.fromName(Objects.toString(params.get("regionName"), "ap-northeast-2"));
		
		List<Map<String, Object>> listMap = forecastBindingList( masterTenant
				  											   , startDay
				  											   , endDay
				  											   , metric
				  											   , granularity
				  											   , regions
				  											   );
		
		// Rows are written only when some project yielded a forecast; the tenant's key then holds
		// the number of rows batched.
		if(listMap.isEmpty() == false) {
			rmap.put(masterTenant.getTenantId(), insertTenantProjectCspForecast(masterTenant, listMap));
		}
		
		return rmap;
	}
	
	/**
	 * saveProjectForecastCost 프로젝트 예측 비용 저장
	 * ****************************************
	 * @param  params
	 * @return rmap
	 * ****************************************
	 */
	@Override
	public Map<String, Object> saveProjectForecastCost(Map<String, Object> params) throws Exception {
		CustomUserDetails cud = UserInfo.getUserInfo();		
		Map<String, Object> rmap = new HashMap<String, Object>();
		
		// projectId is required: a missing key throws NullPointerException before any work starts.
		String projectId = params.get("projectId").toString();
		
		// 요청시 미전송시 오늘날짜
		String baseDay = Objects.toString(params.get("baseDay"), DateUtils.getTodayFull());
		
		// 기준시작 일자 (기준일자 다음달 1일)
		String startDay = Objects.toString(params.get("startDay"), DateUtils.addMonth(baseDay, 1).substring(0, 7) + "-01");
		// 기준종료 일자 (기준일자 다다음달 1일)
		String endDay = Objects.toString(params.get("endDay"),DateUtils.addMonth(baseDay, 2).substring(0, 7) + "-01");
		
		// Same parsing rules as in saveTenantForecastCost; an unknown name throws
		// IllegalArgumentException.
		Metric metric = Metric.fromValue(Objects.toString(params.get("metricName"), "UNBLENDED_COST"));
		Granularity granularity = Granularity.fromValue(Objects.toString(params.get("granularityName"), "DAILY"));
		Regions regions = Regions.fromName(Objects.toString(params.get("regionName"), "ap-northeast-2"));
		
		MasterTenant masterTenant = masterTenantRepo.findByTenantId(cud.getTenant());
		List<Map<String, Object>> listMap = forecastBindingList( masterTenant				
				  											   , startDay
				  											   , endDay
				  											   , metric
				  											   , granularity
				  											   , regions
				  											   , projectId);
		
		if(listMap.isEmpty() == false) {
			// The result is keyed by project ID rather than tenant ID.
			rmap.put(projectId, insertTenantProjectCspForecast(masterTenant, listMap));
		}
		
		return rmap;			
	}
	
	/**
	 * forecastBindingList 예측 비용 바인딩
	 * ****************************************
	 * @param  masterTenant
	 * @param  startDay
	 * @param  endDay
	 * @param  metric
	 * @param  granularity
	 * @param  regions
	 * @return listMap
	 * ****************************************
	 */
	private List<Map<String, Object>> forecastBindingList( MasterTenant masterTenant
														 , String startDay
		  											     , String endDay
		  											     , Metric metric
		  											     , Granularity granularity
		  											     , Regions regions
		  											     ) throws Exception {
		
		// A null target project means every project of the tenant.
		return forecastBindingList( masterTenant
								  , startDay
								  , endDay
								  , metric
								  , granularity
								  , regions
								  , null
								  );
	}
	
	/**
	 * forecastBindingList 예측 비용 바인딩
	 * ****************************************
	 * @param  masterTenant
	 * @param  startDay
	 * @param  endDay
	 * @param  metric
	 * @param  granularity
	 * @param  regions
	 * @param  targetProjectId
	 * @return listMap
	 * @throws Exception
	 * ****************************************
	 */
	private List<Map<String, Object>> forecastBindingList( MasterTenant masterTenant
														 , String startDay
						  								 , String endDay
						  								 , Metric metric
						  								 , Granularity granularity
						  								 , Regions regions
						  								 , String targetProjectId
		  											   ) throws Exception {
		// Every forecast row, AWS or Azure, is stored with cost kind "ALL" and unit "USD".
		final String costSe = "ALL";
		final String unit = "USD";
		GetCostForecastResult getCostForecastResult = null;
		List<ForecastResult> listForecastResult = null;
		Map<String, Object> map = null;

		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listProjectCsp = selectTenantProjectCsp(masterTenant);
		for(Map<String, Object> projectCsp: listProjectCsp) {
			// No default value is given here, so a missing project_id becomes the string "null",
			// which only a null target can match.
			String projectId = Objects.toString(projectCsp.get("project_id"));
			
			// The IDs are compared as strings, so the target must be written exactly as the stored
			// ID converts to text.
			if(targetProjectId != null && !targetProjectId.equals(projectId)) {
				continue;
			}	
			
			String accessKey = Objects.toString(projectCsp.get("access_key"), "");
    		String secretKey = Objects.toString(projectCsp.get("secret_key"), "");
    
    		if(accessKey.isEmpty() || secretKey.isEmpty()) {
    			continue;
    		}				

    		String cspId = Objects.toString(projectCsp.get("csp_id"));

    		// A null forecast result means the AWS call failed; that project adds no rows and the
    		// loop goes on to the next one.
    		if("1".equals(cspId)) {
    			getCostForecastResult = getAwsForecastCost( accessKey
		  										          , secretKey
		  										          , startDay
		  										          , endDay
		  										          , metric
		  										          , granularity
		  										          , regions
		  										          );
    
    			if(getCostForecastResult != null) {
    				listForecastResult = getCostForecastResult.getForecastResultsByTime();
    				// There is one ForecastResult per period at the chosen granularity; its mean
    				// value becomes AMOUNT as a string.
    				for(ForecastResult forecastResult: listForecastResult) {
    					String periodDay = forecastResult.getTimePeriod().getStart();
    					String[] periodDays = periodDay.split("-");
    					String costYear = periodDays[0]; // 기준년
    					String costMonth = periodDays[1]; // 기준월
    					String costDay = periodDays[2]; // 기준일
    					String meanValue = forecastResult.getMeanValue(); // 평균비용
     					
    			        map = new HashMap<String, Object>();
    			        map.put("PROJECT_ID", projectId);
    			        map.put("CSP_ID", cspId);
    			        map.put("COST_YEAR", costYear);
    			        map.put("COST_MONTH", costMonth);
    			        map.put("COST_DAY", costDay);
    			        map.put("COST_SE", costSe);
    			        map.put("AMOUNT", meanValue);
    			        map.put("UNIT", unit);
    			        listMap.add(map);
    				}
    			}
    		} else if("3".equals(cspId)) {
    			String cspAccount = Objects.toString(projectCsp.get("csp_account"), "");
    			if(cspAccount.isEmpty()) {
    				continue;
    			}
    			AzureAuthVO azureAuthVO = new AzureAuthVO();
    			azureAuthVO.setTenant_id(cspAccount);
    			azureAuthVO.setClient_id(accessKey);
    			azureAuthVO.setClient_secret(secretKey);
    			
    			List<String> aggregations = new ArrayList<String>();        			
    			aggregations.add("CostUSD");
    			String costType = "Usage";        			
    			
    			// No grouping is requested, so each row is one day's total CostUSD for the
    			// project.
    			Map<String, Object> azureparams = setAzureCostBody(startDay, endDay, aggregations, costType);
    			Map<String, Object> result = azureUtils.getCostForecast(azureAuthVO, azureparams);
    			
    			List<Map<String, Object>> data = setAzureCostData(result);
    			// A null result skips only this project; forecasts already gathered for other
    			// projects are still saved.
    			if(data == null) {
    				LOGGER.error("Azure data empty exception project=[{}]", projectId);
    				continue;
    			}
    			
    			if(!data.isEmpty()) {
        				
    				for(Map<String, Object> dataMap: data) {
    					// The same Integer and Double cast requirements as the cost collection
    					// apply.
    					int usageDate = (Integer) dataMap.get("UsageDate");
    					double aggregationValue = (Double) dataMap.get(aggregations.get(0));
    					
    					String usageDateStr = Integer.toString(usageDate);
    					              										
        				 map = new HashMap<String, Object>();
         			     map.put("PROJECT_ID", projectId);
         			     map.put("CSP_ID", cspId);
         			     map.put("COST_YEAR", usageDateStr.substring(0, 4));
         			     map.put("COST_MONTH", usageDateStr.substring(4, 6));
         			     map.put("COST_DAY", usageDateStr.substring(6, 8));
         			     map.put("COST_SE", costSe);
         			     map.put("AMOUNT", aggregationValue);
         			     map.put("UNIT", unit);
         			     listMap.add(map);
    				}        				
    			}		        			
    		}
		}

		return listMap;
	}
	
	/**
	 * getAwsForecastCost AWS 예측 비용정보
	 * ****************************************
	 * @param  accessKey
	 * @param  secretKey
	 * @param  startDay
	 * @param  endDay
	 * @param  metric
	 * @param  granularity
	 * @param  regions
	 * @return result
	 * ****************************************
	 */
	@Override
	public GetCostForecastResult getAwsForecastCost( String       accessKey
			                                       , String       secretKey
			                                       , String       startDay
                                                   , String       endDay 
                                                   , Metric       metric
                                                   , Granularity  granularity
                                                   , Regions      regions
		                                           )
	{
		// Stays null on any failure, which callers treat as no forecast. The request has no
		// grouping and no paging: one call per project.
		GetCostForecastResult result = null;
		
	    try {
	    	GetCostForecastRequest req = new GetCostForecastRequest()
	    			                       .withGranularity(granularity)
	    			                       .withMetric(metric)
	    			                       .withTimePeriod(new DateInterval().withStart(startDay).withEnd(endDay))
	    			                      ;
	    	
			AWSCostExplorer ce = AwsUtils.authAwsCe(regions, accessKey, secretKey);
	    	result = ce.getCostForecast(req);
	    	
	    } catch (AWSCostExplorerException awscee) { 
            // The requested operation failed by
            // an exception in the AWS CostExplorer service.
	    	LOGGER.error("AWSCostExplorerException", awscee);
	        
	    } catch (IllegalArgumentException iae) {
	    	LOGGER.error("IllegalArgumentException", iae);
	        
	    } catch (Exception e) {
	    	LOGGER.error("Exception", e);
	    }
	    
	    return result;
    }
	
	// 프로젝트 CSP 정보
	private List<Map<String, Object>> selectTenantProjectCsp(MasterTenant masterTenant) throws Exception {
		// Returns active projects joined to active CSPs, with credentials and account, keyed by
		// lower-case column names. On any error it returns the empty list created here.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		StringBuffer sb = new StringBuffer();
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			
			// Opened without rewriteBatchedStatements, since this helper only reads.
			conn = DriverManager.getConnection(masterTenant.getUrl(), masterTenant.getUsername(), masterTenant.getPassword());
			
			sb.append(" SELECT PC.PROJECT_ID, PC.CSP_ID                           \n");
			sb.append("      , PC.ACCESS_KEY, PC.SECRET_KEY                       \n");
			sb.append("      , PC.CSP_ACCOUNT                                     \n");
			sb.append(" FROM PROJECT P                                            \n");
			sb.append(" INNER JOIN PROJECT_CSP PC ON P.PROJECT_ID = PC.PROJECT_ID \n");
			sb.append(" INNER JOIN CSP         C  ON PC.CSP_ID    = C.CSP_ID      \n");
			sb.append(" WHERE C.USE_YN = 'Y'                                      \n");
			sb.append("   AND P.USE_YN = 'Y'                                      \n");
			
			pstmt = conn.prepareStatement(sb.toString());
			rs = pstmt.executeQuery();
			list = convertResultSetToArrayList(rs);				
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
		} catch(Exception e) {
			LOGGER.error("Exception", e);
		} finally {
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
			if(conn != null) conn.close();
		}
		
		return list;
	}
	
	// 프로젝트 예산 사용 정보
	private List<Map<String, Object>> selectTenantProjectBudgetCost( MasterTenant tenant
                								 				   , Map<String, String> params) throws Exception {
		// Sums a project's budget rows for one year-month into TAR_AMOUNT; the subquery sums
		// stored costs of the same project and month for one GROUP_KEY into ACT_AMOUNT. Budgets of
		// 100, 200 and 0 give TAR_AMOUNT 300, and IFNULL turns a month with no cost rows into 0.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		StringBuffer sb = new StringBuffer();
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection(tenant.getUrl(), tenant.getUsername(), tenant.getPassword());
			
			sb.append(" SELECT P.PROJECT_ID                                               \n");
			sb.append("      , CONCAT(PB.PROJECT_YEAR, PB.PROJECT_MONTH) AS MONTH         \n");
			sb.append("      , PB.PROJECT_YEAR                                            \n");
			sb.append("      , PB.PROJECT_MONTH                                           \n");
			sb.append("      , (SELECT IFNULL(SUM(PCC.AMOUNT), 0)                         \n");
			sb.append("           FROM PROJECT_CSP_COST PCC                               \n");
			sb.append("          WHERE PCC.PROJECT_ID = PB.PROJECT_ID                     \n");
			sb.append("            AND PCC.COST_YEAR  = PB.PROJECT_YEAR                   \n");
			sb.append("            AND PCC.COST_MONTH = PB.PROJECT_MONTH                  \n");
			sb.append("            AND PCC.GROUP_KEY  = ?                                 \n");
			sb.append("        ) ACT_AMOUNT                                               \n");
			sb.append("      , IFNULL(SUM(PB.BUDGET_AMOUNT), 0) AS TAR_AMOUNT             \n");
			sb.append("   FROM PROJECT_BUDGET PB                                          \n");
			sb.append("  INNER JOIN PROJECT P ON PB.PROJECT_ID = P.PROJECT_ID             \n");
			sb.append("  WHERE P.USE_YN     = ?                                           \n");
			sb.append("    AND CONCAT(PB.PROJECT_YEAR, PB.PROJECT_MONTH) = ?              \n");
			sb.append("  GROUP BY PROJECT_ID, MONTH                                       \n");
			
			pstmt = conn.prepareStatement(sb.toString());
			
			int parameterIndex = 1;
			
			// Placeholders bind in text order, and the subquery's GROUP_KEY placeholder comes
			// before the outer WHERE, so the binding order must stay GROUP_KEY, USE_YN,
			// TO_YEARMONTH.
			pstmt.setString(parameterIndex++, params.get("GROUP_KEY"));
			pstmt.setString(parameterIndex++, params.get("USE_YN"));
			pstmt.setString(parameterIndex++, params.get("TO_YEARMONTH"));			
			
			rs = pstmt.executeQuery();
			list = convertResultSetToArrayList(rs);				
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
		} catch(Exception e) {
			LOGGER.error("Exception", e);
		} finally {
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
			if(conn != null) conn.close();
		}
		
		return list;
	}
    
	// ResultSet => List
	public List<Map<String, Object>> convertResultSetToArrayList(ResultSet rs) throws SQLException {
		
		// Reads every remaining row into a map. It does not close the ResultSet; the caller's
		// finally block does.
		ResultSetMetaData md = rs.getMetaData();
		int columns = md.getColumnCount();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object> >();
		
		while(rs.next()){
			// 컬럼명은 소문자로 반환
			Map<String, Object> row = new HashMap<String, Object>(columns);
			for(int i=1; i<=columns; ++i){
				// Keys come from getColumnName lower-cased. Two columns with the same lower-cased
				// name collide, and the later one overwrites the earlier one.
				row.put(md.getColumnName(i).toLowerCase(), rs.getObject(i));
			}
			list.add(row);
		}
		
		return list;
	}
	
	/**
	 * insertTenantProjectCspCost 프로젝트별 CSP 비용 정보 저장
	 * ****************************************
	 * @param master
	 * @param listMap
	 * @return rmap
	 * @throws Exception
	 * ****************************************
	 */
	private Map<String, Object> insertTenantProjectCspCost(MasterTenant master, List<Map<String, Object>> listMap) throws Exception {
		// Binds every summary row into one batch and commits once, so either all rows of the
		// project are stored or, after a rollback, none.
		Connection conn = null;
		PreparedStatement pstmt = null;
		int insertCount = 0;
		Map<String, Object> rmap = new HashMap<String, Object>();
		boolean isCommit = false;
		
		StringBuffer sb = new StringBuffer();
		
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			
			// Same precondition as the other batch writers: the tenant URL must already contain a
			// query string for "&" to append to.
			conn = DriverManager.getConnection(master.getUrl()+"&rewriteBatchedStatements=true", master.getUsername(), master.getPassword());
			conn.setAutoCommit(isCommit);
			
			sb.append(" INSERT INTO PROJECT_CSP_COST (                             \n");
			sb.append(" \t    PROJECT_ID                                         \n");
			sb.append(" \t  , CSP_ID                                             \n");
			sb.append(" \t  , COST_YEAR                                          \n");
			sb.append(" \t  , COST_MONTH                                         \n");
			sb.append(" \t  , COST_DAY                                           \n");
			sb.append(" \t  , SRVC_NM                                            \n");
			sb.append(" \t  , METRICS                                            \n");
			sb.append(" \t  , AMOUNT                                             \n");
			sb.append(" \t  , UNIT                                               \n");
			sb.append(" \t  , GROUP_KEY                                          \n");
			sb.append(" \t  , CREATE_DE                                          \n");
			sb.append(" \t  , UPDATE_DE                                          \n");
			sb.append(" \t) VALUES (                                             \n");
			sb.append(" \t    ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')             \n");
			sb.append(" \t  , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')             \n");
			sb.append(" \t)                                                      \n");
			
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());

			for(Map<String, Object> map : listMap) {
				int parameterIndex = 1;
				
				String projectId = Objects.toString(map.get("PROJECT_ID"), "");
				String cspId = Objects.toString(map.get("CSP_ID"), "");
				String costYear = Objects.toString(map.get("COST_YEAR"), "");
				String costMonth = Objects.toString(map.get("COST_MONTH"), "");
				String costDay = Objects.toString(map.get("COST_DAY"), "");
				String srvcNm = Objects.toString(map.get("SRVC_NM"), "");
				String metric = Objects.toString(map.get("METRICS"), "");
				// AMOUNT is a String on the AWS path and a Double on the Azure path; both go
				// through toString and parseDouble, so "12.5" and 12.5 both bind 12.5. A missing
				// value binds 0.0, and non-numeric text throws NumberFormatException, which rolls
				// back the whole batch.
				Double amount = Double.parseDouble(Objects.toString(map.get("AMOUNT"), "0"));
				String unit = Objects.toString(map.get("UNIT"), "");
				String groupKey = Objects.toString(map.get("GROUP_KEY"), "");
				
				pstmt.setString(parameterIndex++, projectId);
				pstmt.setString(parameterIndex++, cspId);
		        pstmt.setString(parameterIndex++, costYear);		        
		        pstmt.setString(parameterIndex++, costMonth);
		        pstmt.setString(parameterIndex++, costDay);
		        pstmt.setString(parameterIndex++, srvcNm);
		        pstmt.setString(parameterIndex++, metric);
		        pstmt.setDouble(parameterIndex++, amount);
		        pstmt.setString(parameterIndex++, unit);
		        pstmt.setString(parameterIndex++, groupKey);		        
		        
		        pstmt.addBatch();
		        pstmt.clearParameters();
		        
		        insertCount++;
			}
			
			int[] counts = pstmt.executeBatch();
			int batchCount = 0;
			for(int count : counts) {
				batchCount += count;
			}
			
			rmap.put("insertCount", insertCount);
			
			isCommit = true;
			conn.commit();
			
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
			if(conn != null) conn.rollback();
		} catch(Exception e) {
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
		} finally {
			if(pstmt != null) pstmt.close();
			if(conn != null) conn.close();
			
			rmap.put("isCommit", isCommit);
		}
		
		return rmap;
	}
	
	/**
	 * insertTenantProjectCspCostDetail 프로젝트별 CSP 비용 정보 상세 저장
	 * ****************************************
	 * @param master
	 * @param listMap
	 * @return rmap
	 * @throws Exception
	 * ****************************************
	 */
	private Map<String, Object> insertTenantProjectCspCostDetail(MasterTenant master, List<Map<String, Object>> listMap) throws Exception {
		// Detail rows can be many, so the batch is executed and committed every 10000 rows: 25000
		// rows commit at 10000, at 20000 and at the end with the last 5000. A failure rolls back
		// only the rows since the last commit.
		Connection conn = null;
		PreparedStatement pstmt = null;
		int insertCount = 0;
		Map<String, Object> rmap = new HashMap<String, Object>();
		boolean isCommit = false;
		
		StringBuffer sb = new StringBuffer();
		
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection(master.getUrl()+"&rewriteBatchedStatements=true", master.getUsername(), master.getPassword());
			conn.setAutoCommit(isCommit);
			
			sb.append(" INSERT INTO PROJECT_CSP_COST_DETAIL (                      \n");
			sb.append(" \t    PROJECT_ID                                         \n");
			sb.append(" \t  , CSP_ID                                             \n");
			sb.append(" \t  , COST_YMD                                           \n");
			sb.append(" \t  , COST_YEAR                                          \n");
			sb.append(" \t  , COST_MONTH                                         \n");
			sb.append(" \t  , COST_DAY                                           \n");
			sb.append(" \t  , SRVC_NM                                            \n");
			sb.append(" \t  , SRVC_DETAIL_NM                                     \n");
			sb.append(" \t  , METRICS                                            \n");
			sb.append(" \t  , AMOUNT                                             \n");
			sb.append(" \t  , UNIT                                               \n");
			sb.append(" \t  , USAGE_AMOUNT                                       \n");
			sb.append(" \t  , USAGE_UNIT                                         \n");
			sb.append(" \t  , GROUP_KEY                                          \n");
			sb.append(" \t  , CREATE_DE                                          \n");
			sb.append(" \t  , UPDATE_DE                                          \n");
			sb.append(" \t) VALUES (                                             \n");
			sb.append(" \t    ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')             \n");
			sb.append(" \t  , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')             \n");
			sb.append(" \t)                                                      \n");
			
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());

			int flushCount = 10000; //10000 건
			for(Map<String, Object> map : listMap) {				
				int parameterIndex = 1;
				
				String projectId = Objects.toString(map.get("PROJECT_ID"), "");
				String cspId = Objects.toString(map.get("CSP_ID"), "");
				String costYmd = Objects.toString(map.get("COST_YMD"), "");
				String costYear = Objects.toString(map.get("COST_YEAR"), "");
				String costMonth = Objects.toString(map.get("COST_MONTH"), "");
				String costDay = Objects.toString(map.get("COST_DAY"), "");
				String srvcNm = Objects.toString(map.get("SRVC_NM"), "");
				String srvcDetailNm = Objects.toString(map.get("SRVC_DETAIL_NM"), "");
				String metric = Objects.toString(map.get("METRICS"), "");
				Double amount = Double.parseDouble(Objects.toString(map.get("AMOUNT"), "0"));
				String unit = Objects.toString(map.get("UNIT"), "");
				// USAGE_AMOUNT is bound as text: the AWS string as returned, or an Azure Double
				// through toString, so 3.0 is stored as "3.0".
				String usageAmount = Objects.toString(map.get("USAGE_AMOUNT"), "");
				String usageUnit = Objects.toString(map.get("USAGE_UNIT"), "");
				String groupKey = Objects.toString(map.get("GROUP_KEY"), "");
				
				pstmt.setString(parameterIndex++, projectId);
				pstmt.setString(parameterIndex++, cspId);
				pstmt.setString(parameterIndex++, costYmd);
		        pstmt.setString(parameterIndex++, costYear);		        
		        pstmt.setString(parameterIndex++, costMonth);
		        pstmt.setString(parameterIndex++, costDay);
		        pstmt.setString(parameterIndex++, srvcNm);
		        pstmt.setString(parameterIndex++, srvcDetailNm);
		        pstmt.setString(parameterIndex++, metric);
		        pstmt.setDouble(parameterIndex++, amount);
		        pstmt.setString(parameterIndex++, unit);
		        pstmt.setString(parameterIndex++, usageAmount);
		        pstmt.setString(parameterIndex++, usageUnit);
		        pstmt.setString(parameterIndex++, groupKey);		        
		        
		        pstmt.addBatch();
		        
		        insertCount++;
				// The batch counter decides when to flush; the parameters are cleared after the
				// flush so the next row starts empty.
				if(insertCount % flushCount == 0) {			                	
		        	pstmt.executeBatch();
		        	conn.commit();
		    	}
		        
		        pstmt.clearParameters();				
			}
			
		    pstmt.executeBatch();
		    
		    // The keys differ from the summary insert's (insertDetailCount, detailIsCommit), so
		    // the two results stay distinct when read side by side.
		    rmap.put("insertDetailCount", insertCount);
			
			isCommit = true;
			conn.commit();
			
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
			if(conn != null) conn.rollback();
		} catch(Exception e) {
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
		} finally {
			if(pstmt != null) pstmt.close();
			if(conn != null) conn.close();
			
			rmap.put("detailIsCommit", isCommit);
		}
		
		return rmap;
	}
	
	/**
	 * deleteTenantProjectCspCost 프로젝트별 CSP 비용 정보 삭제
	 * ****************************************
	 * @param master
	 * @param delTargetMap
	 * @return rmap
	 * @throws Exception
	 * ****************************************
	 */
	private Map<String, Object> deleteTenantProjectCspCost(MasterTenant master, Map<String, Object> delTargetMap) throws Exception {
		// Removes one project and CSP's summary rows for the window in a single statement on its
		// own connection, then commits.
		Connection conn = null;
		PreparedStatement pstmt = null;
		int deleteCount = 0;
		Map<String, Object> rmap = new HashMap<String, Object>();
		boolean isCommit = false;
		
		StringBuffer sb = new StringBuffer();
		
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection(master.getUrl(), master.getUsername(), master.getPassword());
			conn.setAutoCommit(isCommit);
			
			sb.append("DELETE                                         \n");
			sb.append("FROM PROJECT_CSP_COST                          \n");
			sb.append("WHERE PROJECT_ID = ?                           \n");
			sb.append("  AND CSP_ID     = ?                           \n");
			// BETWEEN is inclusive on both ends. For fixed-width yyyyMMdd strings, text order
			// equals date order, so the range compare is exact.
			sb.append("  AND COST_YMD BETWEEN ? AND ?                 \n");
			
			
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());

			int parameterIndex = 1;
				
			String projectId = Objects.toString(delTargetMap.get("PROJECT_ID"), "");
			String cspId = Objects.toString(delTargetMap.get("CSP_ID"), "");
			String startDay = Objects.toString(delTargetMap.get("START_DAY"), "");
			String endDay = Objects.toString(delTargetMap.get("END_DAY"), "");
				
			pstmt.setString(parameterIndex++, projectId);
			pstmt.setString(parameterIndex++, cspId);
			pstmt.setString(parameterIndex++, startDay);
			pstmt.setString(parameterIndex++, endDay);
			
			deleteCount = pstmt.executeUpdate();
				
			rmap.put("deleteCount", deleteCount);
			
			isCommit = true;
			conn.commit();
			
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
			if(conn != null) conn.rollback();
		} catch(Exception e) {
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
		} finally {
			if(pstmt != null) pstmt.close();			
			if(conn != null) conn.close();
			
			rmap.put("isCommit", isCommit);
		}
		
		return rmap;			
	}
	
	/**
	 * deleteTenantProjectCspCostDetail 프로젝트별 CSP 비용 정보 상세 삭제
	 * ****************************************
	 * @param master
	 * @param delTargetMap
	 * @return rmap
	 * @throws Exception
	 * ****************************************
	 */
	private Map<String, Object> deleteTenantProjectCspCostDetail(MasterTenant master, Map<String, Object> delTargetMap) throws Exception {
		// The same delete as deleteTenantProjectCspCost, run against the detail table and reported
		// under its own result keys.
		Connection conn = null;
		PreparedStatement pstmt = null;
		int deleteCount = 0;
		Map<String, Object> rmap = new HashMap<String, Object>();
		boolean isCommit = false;
		
		StringBuffer sb = new StringBuffer();
		
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection(master.getUrl(), master.getUsername(), master.getPassword());
			conn.setAutoCommit(isCommit);
			
			sb.append("DELETE                                         \n");
			sb.append("FROM PROJECT_CSP_COST_DETAIL                   \n");
			sb.append("WHERE PROJECT_ID = ?                           \n");
			sb.append("  AND CSP_ID     = ?                           \n");
			sb.append("  AND COST_YMD BETWEEN ? AND ?                 \n");
			
			
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());

			int parameterIndex = 1;
				
			String projectId = Objects.toString(delTargetMap.get("PROJECT_ID"), "");
			String cspId = Objects.toString(delTargetMap.get("CSP_ID"), "");
			String startDay = Objects.toString(delTargetMap.get("START_DAY"), "");
			String endDay = Objects.toString(delTargetMap.get("END_DAY"), "");
				
			pstmt.setString(parameterIndex++, projectId);
			pstmt.setString(parameterIndex++, cspId);
			pstmt.setString(parameterIndex++, startDay);
			pstmt.setString(parameterIndex++, endDay);			
			
			deleteCount = pstmt.executeUpdate();
				
			rmap.put("deleteDetailCount", deleteCount);
			
			isCommit = true;
			conn.commit();
			
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
			if(conn != null) conn.rollback();
		} catch(Exception e) {
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
		} finally {
			if(pstmt != null) pstmt.close();			
			if(conn != null) conn.close();
			
			rmap.put("detailIsCommit", isCommit);
		}
		
		return rmap;			
	}
	
	/**
	 * insertTenantProjectCspForecast 예측 비용 저장
	 * ****************************************
	 * @param master
	 * @param listMap
	 * @return insertCount
	 * @throws Exception
	 * ****************************************
	 */
	private int insertTenantProjectCspForecast(MasterTenant master, List<Map<String, Object>> listMap) throws Exception {
		// Upserts forecast rows: a row that collides with an existing unique key has its AMOUNT,
		// UNIT and UPDATE_DE replaced, so re-running for the same period updates values instead of
		// adding rows. On success it returns the number of rows batched; on failure it rolls back
		// and returns the number batched up to that point.
		Connection conn = null;
		PreparedStatement pstmt = null;
		int insertCount = 0;

		StringBuffer sb = new StringBuffer();
		
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			
			conn = DriverManager.getConnection(master.getUrl()+"&rewriteBatchedStatements=true", master.getUsername(), master.getPassword());
			conn.setAutoCommit(false);
			
			sb.append(" INSERT INTO PROJECT_CSP_FORECASTCOST (                     \n");
			sb.append(" \t    PROJECT_ID                                         \n");
			sb.append(" \t  , CSP_ID                                             \n");
			sb.append(" \t  , COST_YEAR                                          \n");
			sb.append(" \t  , COST_MONTH                                         \n");
			sb.append(" \t  , COST_DAY                                           \n");
			sb.append(" \t  , COST_SE                                            \n");
			sb.append(" \t  , AMOUNT                                             \n");
			sb.append(" \t  , UNIT                                               \n");
			sb.append(" \t  , CREATE_DE                                          \n");
			sb.append(" \t  , UPDATE_DE                                          \n");
			sb.append(" \t) VALUES (                                             \n");
			sb.append(" \t    ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , ?                                                  \n");
			sb.append(" \t  , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')             \n");
			sb.append(" \t  , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')             \n");
			// The UPDATE clause takes two more placeholders, numbered 9 and 10 after the eight in
			// VALUES.
			sb.append(" \t) ON DUPLICATE KEY                                     \n");
			sb.append(" \tUPDATE                                                 \n");
			sb.append(" \t    AMOUNT    = ?                                      \n");
			sb.append(" \t  , UNIT      = ?                                      \n");
			sb.append(" \t  , UPDATE_DE = DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s') \n");
			
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("SQL=[{}]", sb.toString());
			}
			
			pstmt = conn.prepareStatement(sb.toString());

			for(Map<String, Object> map : listMap) {
				int parameterIndex = 1;
				
				String projectId = Objects.toString(map.get("PROJECT_ID"), "");
				String cspId = Objects.toString(map.get("CSP_ID"), "");

				String costYear = Objects.toString(map.get("COST_YEAR"), "");
				String costMonth = Objects.toString(map.get("COST_MONTH"), "");
				String costDay = Objects.toString(map.get("COST_DAY"), "");
				String costSe = Objects.toString(map.get("COST_SE"), "");
				Double amount = Double.parseDouble(Objects.toString(map.get("AMOUNT"), "0"));
				String unit = Objects.toString(map.get("UNIT"), "");
				
				pstmt.setString(parameterIndex++, projectId);
				pstmt.setString(parameterIndex++, cspId);
				pstmt.setString(parameterIndex++, costYear);
				pstmt.setString(parameterIndex++, costMonth);
				pstmt.setString(parameterIndex++, costDay);	
				pstmt.setString(parameterIndex++, costSe);
				pstmt.setDouble(parameterIndex++, amount);
				pstmt.setString(parameterIndex++, unit);
				// Parameters 9 and 10 repeat amount and unit for the ON DUPLICATE KEY UPDATE
				// clause.
				pstmt.setDouble(parameterIndex++, amount);
				pstmt.setString(parameterIndex++, unit);
				
				pstmt.addBatch();
		        pstmt.clearParameters();
		        
		        insertCount++;
			}
			
			int[] counts = pstmt.executeBatch();
			int batchCount = 0;
			for(int count : counts) {
				batchCount += count;
			}
			
			// Every forecast row of the tenant or project is committed together in this single
			// commit.
			conn.commit();
			
			return insertCount;
		} catch(SQLException se) {
			LOGGER.error("SQLException", se);
			if(conn != null) conn.rollback();
			
			return insertCount;
		} catch(Exception e) {
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
			
			return insertCount;
		} finally {
			if(pstmt != null) pstmt.close();
			if(conn != null) conn.close();
		}		
	}
}
