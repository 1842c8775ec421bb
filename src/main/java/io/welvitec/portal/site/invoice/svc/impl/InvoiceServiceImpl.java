/*
 * Builds billing rows for the projects of registered tenants and writes them through the invoice
 * DAO. invoiceSchedulerRun walks the tenants from the master repository, then each tenant's
 * projects that have cloud API keys. For AWS projects it reads blended cost per service from Cost
 * Explorer through getAwsInvoiceCost, splits data-transfer cost into its own row, merges the two
 * EC2 services into one row, and has saveInvoiceAwsSaving record reserved-instance and
 * savings-plan figures. Rows are shaped by setInvoiceVO and, for one configured company, extended
 * by setCjInvoiceVO. A per-tenant map carries the tenant id and the current detail list into each
 * DAO call, and most failures are logged so that only the affected project is skipped.
 */
package io.welvitec.portal.site.invoice.svc.impl;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.AWSCostExplorer;
import com.amazonaws.services.costexplorer.model.AWSCostExplorerException;
import com.amazonaws.services.costexplorer.model.DateInterval;
import com.amazonaws.services.costexplorer.model.Dimension;
import com.amazonaws.services.costexplorer.model.DimensionValues;
import com.amazonaws.services.costexplorer.model.DimensionValuesWithAttributes;
import com.amazonaws.services.costexplorer.model.Expression;
import com.amazonaws.services.costexplorer.model.GetCostAndUsageRequest;
import com.amazonaws.services.costexplorer.model.GetCostAndUsageResult;
import com.amazonaws.services.costexplorer.model.GetDimensionValuesResult;
import com.amazonaws.services.costexplorer.model.GetReservationUtilizationResult;
import com.amazonaws.services.costexplorer.model.GetSavingsPlansUtilizationResult;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.costexplorer.model.Group;
import com.amazonaws.services.costexplorer.model.GroupDefinition;
import com.amazonaws.services.costexplorer.model.GroupDefinitionType;
import com.amazonaws.services.costexplorer.model.Metric;
import com.amazonaws.services.costexplorer.model.MetricValue;
import com.amazonaws.services.costexplorer.model.ReservationAggregates;
import com.amazonaws.services.costexplorer.model.ResultByTime;
import com.amazonaws.services.costexplorer.model.SavingsPlansAmortizedCommitment;
import com.amazonaws.services.costexplorer.model.SavingsPlansSavings;
import com.amazonaws.services.costexplorer.model.SavingsPlansUtilization;
import com.amazonaws.services.costexplorer.model.SavingsPlansUtilizationAggregates;

import io.welvitec.portal.aws.util.AwsUtils;
import io.welvitec.portal.cmmn.executor.CostExecutor;
import io.welvitec.portal.master.model.MasterTenant;
import io.welvitec.portal.master.repository.MasterTenantRepository;
import io.welvitec.portal.site.cmmn.dao.CommonDAO;
import io.welvitec.portal.site.cmmn.vo.CommonVO;
import io.welvitec.portal.site.inv.dao.InvoiceMngDAO;
import io.welvitec.portal.site.invoice.dao.InvoiceDAO;
import io.welvitec.portal.site.invoice.svc.InvoiceService;
import io.welvitec.portal.site.invoice.vo.InvoiceVO;
import io.welvitec.portal.site.project.dao.ProjectDAO;
import io.welvitec.portal.site.web.project.vo.ProjectVO;
import io.welvitec.portal.util.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("invoiceService")
public class InvoiceServiceImpl implements InvoiceService {
	private final Logger LOGGER = LoggerFactory.getLogger(InvoiceServiceImpl.class);
	
	@Resource (name="invoiceDAO")
	private InvoiceDAO invoiceDAO;
	
	@Resource (name="projectDAO")
	private ProjectDAO projectDAO;
	
	@Resource (name="invoiceMngDAO")
	private InvoiceMngDAO invoiceMngDAO;
	
	@Resource (name="commonDAO")
	private CommonDAO commonDAO;
	
	/**
	 * Each project's period and ids are handed to this executor before the project's API keys are
	 * checked, so it runs even for projects that are skipped afterwards.
	 */
	@Resource (name="costExecutor")
	private CostExecutor costExecutor;
	
	@Autowired
	MasterTenantRepository masterTenantRepo;
	
	/**
	 * Compared against two fixed literals: one decides whether project lookups are filtered by
	 * company and whether the name is sent with inserts; the other decides whether
	 * customer-specific fields are added to each row.
	 */
	@Value("${master.company.name}")
	private String masterCompanyName;
	
	@Override
	public int insertInvoice(Map<String, Object> header, Map<String, Object> params) throws Exception {
		// Order matters: the rows selected by header are removed before the rows in params are
		// written.
		invoiceDAO.deleteInvoice(header);
		return invoiceDAO.insertInvoice(params);
	}
	
	@Override
	public List<Map<String, String>> listInvoiceList (Map<String, Object> header) throws Exception {
		return invoiceDAO.listInvoiceList(header);
	}

	@Override
	public ProjectVO selectProjectCspInvoice(ProjectVO paramProjectVO) throws Exception {
		// Returns the stored project detail as it is; no invoice-specific lookup is done here.
		return projectDAO.selectProjectDetail(paramProjectVO);
	}
	
	/**
	 * Runs one billing pass. With empty params it bills the previous month for all tenants and
	 * projects; otherwise startDay, endDay, tenantName and projectId come from params, and an
	 * empty tenantName or projectId means no filter. Results go only to the database; the return
	 * value is always null.
	 */
	@Override
	public Map<String, Object> invoiceSchedulerRun(Map<String, Object> params) throws Exception {
		if(LOGGER.isDebugEnabled()) LOGGER.debug("invoiceSchedulerRun start!!");
		String startDay = null;
		String endDay = null;
		String tenantName = "";
		String tenantProjectId = "";
		
		String today = DateUtils.getTodayFull();
		if(CollectionUtils.isEmpty(params)) {
			// 파라미터가 없으면 전월 1일부터 당월 1일까지
			endDay = today.substring(0,7) + "-01";
			startDay = DateUtils.addMonth(endDay, -1);
		} else {
			// Missing keys become empty strings; empty dates are passed on unchanged to the date
			// helper and the AWS requests.
			startDay = Objects.toString(params.get("startDay"), "");
			endDay = Objects.toString(params.get("endDay"), "");
			tenantName = Objects.toString(params.get("tenantName"), "");
			tenantProjectId = Objects.toString(params.get("projectId"), "");
		}
		
		// Stored rows carry an inclusive end date one day before the exclusive endDay sent to AWS;
		// a range ending on the first of a month is saved as ending on the last day of the month
		// before.
		String endDayValue = DateUtils.addDay(endDay, -1);
		// One metric, monthly buckets and grouping by service only, so each returned Group has a
		// single key, the service name, which is read later with get(0).
		String[] metrics						= {Metric.BLENDED_COST.toString()};
		Granularity granularity 				= Granularity.MONTHLY;
		GroupDefinitionType groupType 			= GroupDefinitionType.DIMENSION;
		String[] groupKeys 						= {Dimension.SERVICE.toString()};
		// Every Cost Explorer client in this run is built for this fixed region.
		Regions regions							= Regions.AP_NORTHEAST_2;
		
		// 등록된 사용자정보 추출
		List<MasterTenant> listMaster = masterTenantRepo.findAll();
		// Rebuilt for each tenant and passed to every DAO call for that tenant; the listDetail
		// entry is overwritten before each insert.
		Map<String, Object> tenantMap	= null;
		
		// AWS Data Transfer관련 항목
		String dimension 						= "USAGE_TYPE_GROUP";
		String searchString 					= "Data Transfer";
		
		// metric값 변환 blendedcost => BlendedCost
		String metric = AwsUtils.convertMetricValue(metrics[0]);
		
		// Invoice USD 환율 조회
		CommonVO commonVO = new CommonVO();
		commonVO.setSearchCurUnit("USD");
		Map<String, Object> exchangeMap = commonDAO.selectCurrencyInfoUse(commonVO);
		// Used when neither lookup finds a rate or the row has no DEAL_BAS_R; whatever value
		// results is stored as the exchange rate on every row of this run, for all tenants.
		String dealBasR = "0";
		if(exchangeMap == null) {
			// 조회가 안되면, 현재 날짜로 당일 USD 환율 다시 조회
			commonVO.setSearchDate(DateUtils.getToday());
			// Fallback lookup in the rate history for today's date.
			exchangeMap = commonDAO.selectCurrencyHist(commonVO);
			
			if(exchangeMap != null) {
				dealBasR = Objects.toString(exchangeMap.get("DEAL_BAS_R"), "0");
			}
		} else {
			dealBasR = Objects.toString(exchangeMap.get("DEAL_BAS_R"), "0");
		}
		
		/***********************************************************************************
		 * 빌링정보 저장(모든고객별/모든project별)
		 ***********************************************************************************/
		for(MasterTenant master : listMaster) {
			String tenantId = master.getTenantId();
			
			// tenant_id가 tune_remote_console 및 masterdb는 제외시킨다.
			if("tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId)) {
				continue;
			}
			
			// With a tenant filter, every other tenant is skipped and logged.
			if( !tenantName.isEmpty() && !tenantName.equals(tenantId) ) {
				LOGGER.info("web service tenant except-tenant=[{}]", tenantId);
				continue;
			}

			tenantMap = new HashMap<String, Object>();
			tenantMap.put("tenant_id", tenantId);
			InvoiceVO invoiceVO = null;
			
			// 등록된 Project 정보조회
			ProjectVO projectVO = new ProjectVO();
			// For one fixed company name, the project lookup is not narrowed by company.
			if(!"INNOTREE".equals(masterCompanyName)) {
				projectVO.setCompanyId(masterCompanyName);
			}
			List<ProjectVO> listProjectCsp = projectDAO.listProjectCspApiKey(projectVO, tenantMap);
			
			for(ProjectVO vo : listProjectCsp) {
				// invoice 목록 초기화
				List<InvoiceVO> listInvoiceVO = new ArrayList<>();
				
				// projectId
				String projectId = Objects.toString(vo.getId(), "");
				// With a project filter, every other project of the tenant is skipped before the
				// cost executor is called.
				if( !tenantProjectId.isEmpty() && !tenantProjectId.equals(projectId) ) {
					LOGGER.info("web service project except-project=[{}]", projectId);
					continue;
				}
				
				// AWS CSP 가상서버 비용정보 project별로 MariaDB 저장
				Map<String, Object> costParams = new HashMap<String, Object>();
				// The same period and ids that the AWS queries below use.
				costParams.put("startDay", startDay);
				costParams.put("endDay",   endDay);
				costParams.put("tenantName", tenantId);
				costParams.put("projectId", projectId);
				// 한번에 다 집어넣으므로 여기에서 다건 처리함
				costExecutor.costInvoiceThread(costParams);
				
				// CSP 액세스 정보
				String accessKey = Objects.toString(vo.getAccessKey(), "");
				String secretKey = Objects.toString(vo.getSecretKey(), "");
				
				// Tune사용자정보 키값없으면 bypass
				if(accessKey.isEmpty() || secretKey.isEmpty()) {
					// Projects lacking either key get no AWS rows and no extra items.
					continue;
				}
				
				// Text form of the provider id, compared with "1" to pick AWS; the numeric form
				// below goes into the rows.
				String cspId = Objects.toString(vo.getCspId(), "");
				
				// INVOICE모델 초기화
				int projectIdNum = vo.getId(); 
				int cspIdNum = vo.getCspId();
				String accountId = vo.getInvoiceAccountid();
				// Holds only the project and provider ids needed to look up the invoice number.
				invoiceVO = new InvoiceVO();
				invoiceVO.setProject_id(projectIdNum);
				invoiceVO.setCsp_id(cspIdNum);
				
				// 청구서번호
				String invoiceNo = null;
				try {
					// Any exception is logged and leaves invoiceNo null.
					invoiceNo = invoiceDAO.strInvoiceNo(invoiceVO, tenantMap);
				} catch(SQLException sqle) {
					LOGGER.error("SQLException", sqle);
				} catch(Exception e) {
					LOGGER.error("Exception", e);
				}
				
				// Without an invoice number no row of any kind is written for this project.
				if(invoiceNo == null) {
					LOGGER.info("invoice no empty=[{}, {}]", tenantId, projectId);
					continue;
				}
				
				// 환율정보 및 부가세
				String currency = vo.getCurrency();
				String invoiceRate = vo.getInvoiceRate();
				String vatAt = vo.getVatAt();
				
				// AWS CSP
				if("1".equals(cspId)) {
					// AWS빌링 데이터 관련해서 Data Transfer 데이터 조회 하기 위해서 사용됨->넣기
					GetDimensionValuesResult gdvResult = AwsUtils.getDimensionValues(regions, accessKey, secretKey, dimension, startDay, endDay, searchString);
					List<String> listValues = new ArrayList<String>();
					// A null result leaves listValues empty, so the data-transfer query is
					// skipped.
					if(gdvResult != null) {
						for(DimensionValuesWithAttributes attributes : gdvResult.getDimensionValues()) {
							listValues.add(attributes.getValue());
						}
					}
					
					// AWS API호출
					List<ResultByTime> listResultByTime = getAwsInvoiceCost(accessKey, secretKey, startDay, endDay, metrics, granularity, groupType, groupKeys, regions);
					// Starts empty, so a project with no data-transfer usage types is billed with
					// no subtraction and no data-transfer row.
					List<ResultByTime> listResultByTimeDataTransfer = new ArrayList<ResultByTime>();
					
					if(!listValues.isEmpty()) {
						Expression expression = new Expression();
						DimensionValues dimensionValues = new DimensionValues();
						dimensionValues.setKey(dimension);
						dimensionValues.setValues(listValues);
						// The filter keeps only costs whose usage type group is one of the values
						// found above.
						expression.setDimensions(dimensionValues);
						
						// AWS API Data Transfer Only
						listResultByTimeDataTransfer = getAwsInvoiceCost(accessKey, secretKey, startDay, endDay, metrics, granularity, groupType, groupKeys, regions, expression, null);
					}
					// A failed cost query writes no rows for this project, so a later run can still bill it.
					if(listResultByTime == null || listResultByTimeDataTransfer == null) {
						continue;
					}
					
					// Both EC2 service names are summed into one row under the compute name; for
					// example compute 100.0 plus "EC2 - Other" 20.0 gives a single row of 120.0.
					double ec2AmountNumeric = 0;
					String ec2SrvcNm = "Amazon Elastic Compute Cloud - Compute";
					for(ResultByTime resultByTime : listResultByTime) {
						// The first period marked as estimated stops reading further periods; rows
						// from earlier periods stay, and the EC2 and data-transfer rows below are
						// still written. With one monthly period, an estimated month yields only
						// those rows.
						boolean isEstimated = resultByTime.getEstimated();
						
						if(isEstimated) {
							LOGGER.info("isEstimated=[{},{},{}]", isEstimated, tenantId, projectId);
							break;
						}
						
						for(Group group : resultByTime.getGroups()) {
							Map<String, MetricValue> metricMap = group.getMetrics();
							MetricValue metricValue = metricMap.get(metric);
							
							// Groups without the blended-cost metric produce no row and add
							// nothing to the EC2 sum.
							if(metricValue == null) {
								continue;
							}
							
							String srvcNm = group.getKeys().get(0);
							String amount = metricValue.getAmount();
							// A non-numeric amount throws NumberFormatException, which is not
							// caught here and ends the whole run.
							double amountNumeric = Double.parseDouble(amount);
							
							// Data Transfer 값 커스텀마이징(기간별로 같은 서비스의 첫 항목만 차감)
							if(!listResultByTimeDataTransfer.isEmpty()) {
								// From the data transfer result of the same period, the first
								// group with the same service name is subtracted, so data transfer
								// is billed on its own row and not twice. For example, a service
								// cost of 10.0 with 1.5 of data transfer is stored as 8.5, and 1.5
								// goes to the data transfer row.
								for(ResultByTime resultByTimeDataTransfer : listResultByTimeDataTransfer) {
									// Only data-transfer buckets covering the same time period as
									// the service bucket are considered.
									if(!resultByTime.getTimePeriod().equals(resultByTimeDataTransfer.getTimePeriod())) {
										continue;
									}
									for(Group groupDataTransfer : resultByTimeDataTransfer.getGroups()) {
										String srvcNmDataTransfer = groupDataTransfer.getKeys().get(0);
										
										// The match is by service name; services with no
										// data-transfer group keep their full amount.
										if(srvcNm.equals(srvcNmDataTransfer)) {
											Map<String, MetricValue> metricMapDataTransfer = groupDataTransfer.getMetrics();
											MetricValue metricValueDataTransfer = metricMapDataTransfer.get(metric);
											String amountDataTransfer = metricValueDataTransfer.getAmount();
											double amountDataTransferNumeric = Double.parseDouble(amountDataTransfer);
											amountNumeric = amountNumeric - amountDataTransferNumeric;
											break;
										}
									}
								}
							}
							
							// Both EC2 services go to the running sum, after their data-transfer
							// part has been subtracted.
							if("EC2 - Other".equals(srvcNm) || ec2SrvcNm.equals(srvcNm)) {
								ec2AmountNumeric+=amountNumeric;
							} else {
								// One row per non-EC2 service per period.
								invoiceVO = setInvoiceVO(projectIdNum, cspIdNum, accountId, invoiceNo, startDay, endDayValue, srvcNm, Double.toString(amountNumeric), vatAt, invoiceRate, currency, dealBasR);
								// For one configured company, customer code, customer name and
								// service fields from the project are added.
								if("CJ".equals(masterCompanyName)) {
									invoiceVO = setCjInvoiceVO(invoiceVO, vo);
								}
								
								listInvoiceVO.add(invoiceVO);
							}
						}
					}
					
					// The EC2 row is written for every AWS project that reaches this point, even
					// when the sum is 0.0.
					invoiceVO = setInvoiceVO(projectIdNum, cspIdNum, accountId, invoiceNo, startDay, endDayValue, ec2SrvcNm, Double.toString(ec2AmountNumeric), vatAt, invoiceRate, currency, dealBasR);
					if("CJ".equals(masterCompanyName)) {
						invoiceVO = setCjInvoiceVO(invoiceVO, vo);
					}
					
					listInvoiceVO.add(invoiceVO);
					
					// Data Transfer값 저장
					if(!listResultByTimeDataTransfer.isEmpty()) {
						// Data transfer over all periods and services is summed into one row, so
						// it matches the total subtracted from the service rows above.
						double amountNumeric = 0;
						
						for(ResultByTime resultByTimeDataTransfer : listResultByTimeDataTransfer) {
							for(Group groupDataTransfer : resultByTimeDataTransfer.getGroups()) {
								Map<String, MetricValue> metricMapDataTransfer = groupDataTransfer.getMetrics();
								MetricValue metricValueDataTransfer = metricMapDataTransfer.get(metric);
								String amountDataTransfer = metricValueDataTransfer.getAmount();
								amountNumeric += Double.parseDouble(amountDataTransfer);
							}
						}
						
						invoiceVO = setInvoiceVO(projectIdNum, cspIdNum, accountId, invoiceNo, startDay, endDayValue, searchString, Double.toString(amountNumeric), vatAt, invoiceRate, currency, dealBasR);
						if("CJ".equals(masterCompanyName)) {
							invoiceVO = setCjInvoiceVO(invoiceVO, vo);
						}
						
						listInvoiceVO.add(invoiceVO);
					}
					
					// AWS 금액을 제외한 나머지 할인 금액만 저장(RI/Savings)
					saveInvoiceAwsSaving(regions, accessKey, secretKey, "RESERVATIONS", "SERVICE", startDay, endDay, granularity, tenantId, projectIdNum, cspIdNum, invoiceNo);
					saveInvoiceAwsSaving(regions, accessKey, secretKey, "SAVINGS_PLANS", "SAVINGS_PLANS_TYPE", startDay, endDay, granularity, tenantId, projectIdNum, cspIdNum, invoiceNo);
				}
				
				// Empty for non-AWS projects, so only AWS rows reach this insert.
				if(!listInvoiceVO.isEmpty()) {
					tenantMap.put("listDetail", listInvoiceVO);
					if(!"INNOTREE".equals(masterCompanyName)) {
						tenantMap.put("masterCompanyName", masterCompanyName);
					}
					
					try {
						// Only SQLException is caught; any other exception from the insert leaves
						// invoiceSchedulerRun and ends the run.
						invoiceDAO.insertInvoice(tenantMap);
					} catch(SQLException se) {
						LOGGER.error("SQLException", se);
					}
				}
				
				// 사용자 지정 EXCEL/MARIADB 추가내역 담기
				List<Map<String, Object>> listInvoiceItems = projectDAO.selectInvoiceItems(vo, tenantMap);
				List<InvoiceVO> listOcInvoiceVO = new ArrayList<>();
				for(Map<String, Object> invoiceItem : listInvoiceItems) {
					String itemNm = Objects.toString(invoiceItem.get("ITEM_NM"), "");
					String itemQy = Objects.toString(invoiceItem.get("ITEM_QY"), "");
					String itemUntpc = Objects.toString(invoiceItem.get("ITEM_UNTPC"), "");
					// A missing cost defaults to "0" so that the item is skipped below.
					String itemCost = Objects.toString(invoiceItem.get("ITEM_COST"), "0");
					
					// Compared as text, so only exactly "0" is skipped; a value such as "0.00" is
					// still billed.
					if("0".equals(itemCost)) {
						continue;
					}
					
					// The "OC" code makes setInvoiceVO store the custom quantity, unit price and
					// cost; the "0" amount is not stored, because before_tax is set only when
					// there is no product code.
					invoiceVO = setInvoiceVO(projectIdNum, cspIdNum, accountId, invoiceNo, startDay, endDayValue, itemNm, "0", vatAt, invoiceRate, currency, dealBasR, "OC", itemQy, itemUntpc, itemCost);
					if("CJ".equals(masterCompanyName)) {
						invoiceVO = setCjInvoiceVO(invoiceVO, vo);
					}
					
					listOcInvoiceVO.add(invoiceVO);
				}
				
				if(!listOcInvoiceVO.isEmpty()) {
					// Replaces the AWS detail list, so this second insert writes only the extra
					// items.
					tenantMap.put("listDetail", listOcInvoiceVO);
					if(!"INNOTREE".equals(masterCompanyName)) {
						tenantMap.put("masterCompanyName", masterCompanyName);
					}
					
					try {
						invoiceDAO.insertInvoice(tenantMap);
					} catch(SQLException se) {
						LOGGER.error("SQLException", se);
					}
				}
			}
		}
		
		if(LOGGER.isDebugEnabled()) LOGGER.debug("invoiceSchedulerRun end!!");
		// Callers always receive null; all output is in the database.
		return null;
	}
	
	private InvoiceVO setInvoiceVO(int projectId, int cspId, String accountId, String invoiceNo, String startDay, String endDay, String productNm, String amount, String vatAt, String invoiceRate, String currency, String dealBasR) {
		// Service-charge rows: the null product code makes the full overload store amount as the
		// pre-tax value.
		return setInvoiceVO(projectId, cspId, accountId, invoiceNo, startDay, endDay, productNm, amount, vatAt, invoiceRate, currency, dealBasR, null, null, null, null);
	}
	
	/**
	 * AWS API DATA에서 추출한 값들을 가지고 InvoiceVO Model 셋팅함
	 * @param projectId
	 * @param cspId
	 * @param accountId
	 * @param invoiceNo
	 * @param startDay
	 * @param endDay
	 * @param productNm
	 * @param amount
	 * @param vatAt
	 * @param invoiceRate
	 * @param currency
	 * @param dealBasR
	 * @param productcode
	 * @param customQy
	 * @param customUntpc
	 * @param customCost
	 * @return
	 */
	private InvoiceVO setInvoiceVO(int projectId, int cspId, String accountId, String invoiceNo, String startDay, String endDay, String productNm, String amount, String vatAt, String invoiceRate, String currency, String dealBasR, String productcode, String customQy, String customUntpc, String customCost) {
		// Every row is marked as a service charge, unpaid, and created and updated by BATCH. A
		// null productcode stores amount as before_tax; "OC" stores the custom quantity, unit
		// price and cost instead; any other non-null code stores neither.
		InvoiceVO invoiceVO = new InvoiceVO();
		invoiceVO.setProject_id(projectId);
		invoiceVO.setCsp_id(cspId);
		invoiceVO.setAccountno(accountId);		// AWS NUM 
		invoiceVO.setInvoiceno(invoiceNo);
		invoiceVO.setInvoice_se("S");			// S:서비스 요금
		invoiceVO.setStartdate(startDay);
		invoiceVO.setEnddate(endDay);
		invoiceVO.setProductnm(productNm);
		
		invoiceVO.setPayment_at("N");			// 입금여부
		invoiceVO.setCreate_id("BATCH");
		invoiceVO.setUpdate_id("BATCH");
		
		invoiceVO.setVat_at(vatAt);
		invoiceVO.setInvoice_rate(invoiceRate);
		
		invoiceVO.setCurrency(currency);		// 화폐단위
		invoiceVO.setExchange_rate(dealBasR);	// 환율정보
		
		if(productcode == null) {
			invoiceVO.setBefore_tax(amount);	// 세전금액
		} else {
			if("OC".equals(productcode)) {
				invoiceVO.setProductcode(productcode);
				invoiceVO.setCustom_qy(customQy);
				invoiceVO.setCustom_untpc(customUntpc);
				invoiceVO.setCustom_cost(customCost);
			}
		}
		
		return invoiceVO;
	}
	
	/**
	 * 고객사 전용 invoiceVO추가사항 설정
	 * @param invoiceVO
	 * @param vo
	 * @return
	 */
	private InvoiceVO setCjInvoiceVO(InvoiceVO invoiceVO, ProjectVO vo) {
		// Changes the given row in place and returns the same object, adding four customer and
		// service fields from the project.
		invoiceVO.setCust_code(vo.getCustCode());
		invoiceVO.setCust_nm(vo.getCustNm());
		invoiceVO.setService_id(vo.getServiceId());
		invoiceVO.setService_nm(vo.getServiceNm());
		return invoiceVO;
	}
	
	/**
	 * AWS빌링 데이터 추출(Default)
	 * @param accessKey
	 * @param secretKey
	 * @param startDay
	 * @param endDay
	 * @param metrics
	 * @param groupType
	 * @param groupKeys
	 * @param regions
	 * @return
	 */
	public List<ResultByTime> getAwsInvoiceCost(String accessKey, String secretKey, String startDay, String endDay, String[] metrics, Granularity granularity, GroupDefinitionType groupType, String[] groupKeys, Regions regions) {
		// Unfiltered query, starting from the first page.
		return getAwsInvoiceCost(accessKey, secretKey, startDay, endDay, metrics, granularity, groupType, groupKeys, regions, null, null);
	}
	
	/**
	 * AWS빌링 데이터 추출 (Expression param 포함)
	 * @param accessKey
	 * @param secretKey
	 * @param startDay
	 * @param endDay
	 * @param metrics
	 * @param groupType
	 * @param groupKeys
	 * @param regions
	 * @param expression
	 * @return
	 */
	public List<ResultByTime> getAwsInvoiceCost(String accessKey, String secretKey, String startDay, String endDay, String[] metrics, Granularity granularity, GroupDefinitionType groupType, String[] groupKeys, Regions regions, Expression expression, String inNextPageToken) {
		// Rebuilt in full on every recursive call, so pages differ only by the token.
		GetCostAndUsageRequest awsCERequest = new GetCostAndUsageRequest()
				.withGranularity(granularity)
				.withTimePeriod(new DateInterval().withStart(startDay).withEnd(endDay))
				.withMetrics(metrics);
		
		// One GroupBy definition per key, all of the same type.
		for(String groupKey : groupKeys) {
			awsCERequest.withGroupBy(new GroupDefinition().withType(groupType).withKey(groupKey));
		}
		
		// Filter 존재하게 되면 추가
		if(expression != null) {
			awsCERequest.withFilter(expression);
		}
		// Later pages are requested with the token returned by the page before.
		if(inNextPageToken != null) {
			// nextPageToken정보를 다시 넣음(재귀로 함수 호출필요)
			awsCERequest.withNextPageToken(inNextPageToken);
		}
		
		List<ResultByTime> list = new ArrayList<ResultByTime>();
		// Errors are logged and not rethrown. A failed call returns null, so the caller can tell
		// "no costs" (an empty list) from "call failed".
		try {
			// A new client is built on each call, so on every page as well.
			AWSCostExplorer ce = AwsUtils.authAwsCe(regions, accessKey, secretKey);
			GetCostAndUsageResult ceResult = ce.getCostAndUsage(awsCERequest);
			String outNextPageToken = ceResult.getNextPageToken();
			// The list from this page's response replaces the empty list created above.
			list = ceResult.getResultsByTime();
			
			// 다음 페이지 데이터가 있을경우
			if(outNextPageToken != null) {
				// Each later page is fetched recursively and appended to the list from this page.
				// If a later page fails, null is returned.
				list.addAll(getAwsInvoiceCost(accessKey, secretKey, startDay, endDay, metrics, granularity, groupType, groupKeys, regions, expression, outNextPageToken));
			}
		} catch(AWSCostExplorerException awscee) {
			LOGGER.error("AWSCostExplorerException", awscee);
			// Any failure, on this page or a later one, yields null, which the scheduler treats as
			// a failed query.
			list = null;
		} catch(IllegalArgumentException iae) {
			LOGGER.error("IllegalArgumentException", iae);
			list = null;
		} catch(Exception e) {
			LOGGER.error("Exception", e);
			list = null;
		}
		
		return list;
	}
	
	/**
	 * AWS RI & Savings 부분 할인 금액 INVOICE DB저장
	 * @param regions
	 * @param accessKey
	 * @param secretKey
	 * @param context
	 * @param dimension
	 * @param startDay
	 * @param endDay
	 * @param granularity
	 * @param tenantId
	 * @param projectId
	 * @param cspId
	 * @param invoiceNo
	 */
	private void saveInvoiceAwsSaving(Regions regions, String accessKey, String secretKey, String context, String dimension, String startDay, String endDay, Granularity granularity, String tenantId, int projectId, int cspId, String invoiceNo) {
		// Savings관련하여 Invoice 적재
		GetDimensionValuesResult getDimensionValuesResult = AwsUtils.getDimensionValues(context, regions, accessKey, secretKey, dimension, startDay, endDay);
		
		// For context RESERVATIONS the dimension values are services; for SAVINGS_PLANS they are
		// plan types. Utilization is queried for each value, and all detail maps are inserted in
		// one DAO call after the loop, so an exception part way through writes nothing for this
		// context. A null dimension result writes nothing, and no exception leaves this method.
		if(getDimensionValuesResult != null) {
			try {
				// Header fields shared by every detail map in the single insert.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tenant_id",  tenantId);
				params.put("project_id", projectId);
				params.put("csp_id",	 cspId);				
				params.put("invoiceno",  invoiceNo); 			// 청구번호
				params.put("create_id",  "BATCH");
				params.put("update_id",  "BATCH");
				// 세부내용 담을 그릇 생성
				List<Map<String, String>> listDetail = new ArrayList<Map<String, String>>();
				
				for(DimensionValuesWithAttributes attributes : getDimensionValuesResult.getDimensionValues()) {
					String attrValue = attributes.getValue();
					// The filter selects exactly one dimension value, so each query returns the
					// totals of that value only.
					DimensionValues dimensionValues = new DimensionValues();
					dimensionValues.withKey(dimension);
					dimensionValues.withValues(attrValue);
					
					Expression expression = new Expression();
					expression.withDimensions(dimensionValues);
					
					Map<String, String> detail = new HashMap<String, String>();
					// Reserved Instance(RI)
					if("RESERVATIONS".equals(context)) {
						// Totals of the whole period for one service; every aggregate is kept as
						// the text the API returns.
						GetReservationUtilizationResult getReservationUtilizationResult = AwsUtils.getReservationUtilization(regions, accessKey, secretKey, startDay, endDay, granularity, expression);
						
						ReservationAggregates reservationAggregates = getReservationUtilizationResult.getTotal();
						String amortizedRecurringFee = reservationAggregates.getAmortizedRecurringFee();
						String amortizedUpfrontFee = reservationAggregates.getAmortizedUpfrontFee();
						String netRISavings = reservationAggregates.getNetRISavings();
						String onDemandCostOfRIHoursUsed = reservationAggregates.getOnDemandCostOfRIHoursUsed();
						String purchasedHours = reservationAggregates.getPurchasedHours();
						String purchasedUnits = reservationAggregates.getPurchasedUnits();
						String totalActualHours = reservationAggregates.getTotalActualHours();
						String totalActualUnits = reservationAggregates.getTotalActualUnits();
						String totalAmortizedFee = reservationAggregates.getTotalAmortizedFee();
						String totalPotentialRISavings = reservationAggregates.getTotalPotentialRISavings();
						String unusedHours = reservationAggregates.getUnusedHours();
						String unusedUnits = reservationAggregates.getUnusedUnits();
						String utilizationPercentage = reservationAggregates.getUtilizationPercentage();
						String utilizationPercentageInUnits = reservationAggregates.getUtilizationPercentageInUnits();

						// The service name is stored as the product name, next to each reservation
						// aggregate under its own key.
						detail.put("productnm", attrValue);
						detail.put("amortizedRecurringFee", amortizedRecurringFee);
						detail.put("amortizedUpfrontFee", amortizedUpfrontFee);
						detail.put("netRISavings", netRISavings);
						detail.put("onDemandCostOfRIHoursUsed", onDemandCostOfRIHoursUsed);
						detail.put("purchasedHours", purchasedHours);
						detail.put("purchasedUnits", purchasedUnits);
						detail.put("totalActualHours", totalActualHours);
						detail.put("totalActualUnits", totalActualUnits);
						detail.put("totalAmortizedFee", totalAmortizedFee);
						detail.put("totalPotentialRISavings", totalPotentialRISavings);
						detail.put("unusedHours", unusedHours);
						detail.put("unusedUnits", unusedUnits);
						detail.put("utilizationPercentage", utilizationPercentage);
						detail.put("utilizationPercentageInUnits", utilizationPercentageInUnits);
						
						listDetail.add(detail);
					}
					// Savings Plans(SP)
					else if("SAVINGS_PLANS".equals(context)) {
						// Totals of the whole period for one plan type, read from its utilization,
						// savings and amortized-commitment parts.
						GetSavingsPlansUtilizationResult getSavingsPlansUtilizationResult = AwsUtils.getSavingsPlansUtilization(regions, accessKey, secretKey, startDay, endDay, granularity, expression);
						
						SavingsPlansUtilizationAggregates savingsPlansUtilizationAggregates = getSavingsPlansUtilizationResult.getTotal();
						SavingsPlansUtilization savingsPlansUtilization = savingsPlansUtilizationAggregates.getUtilization();
						SavingsPlansSavings savingsPlansSavings = savingsPlansUtilizationAggregates.getSavings();
						SavingsPlansAmortizedCommitment savingsPlansAmortizedCommitment = savingsPlansUtilizationAggregates.getAmortizedCommitment();
						
						String totalCommitment = savingsPlansUtilization.getTotalCommitment();
						String usedCommitment = savingsPlansUtilization.getUsedCommitment();
						String unusedCommitment = savingsPlansUtilization.getUnusedCommitment();
						String utilizationPercentage = savingsPlansUtilization.getUtilizationPercentage();
					
						String netSavings = savingsPlansSavings.getNetSavings();
						String onDemandCostEquivalent = savingsPlansSavings.getOnDemandCostEquivalent();
						
						String amortizedRecurringCommitment = savingsPlansAmortizedCommitment.getAmortizedRecurringCommitment();
						String amortizedUpfrontCommitment = savingsPlansAmortizedCommitment.getAmortizedUpfrontCommitment();
						String totalAmortizedCommitment = savingsPlansAmortizedCommitment.getTotalAmortizedCommitment();
						
						// The plan type is stored under its own key, next to the commitment and
						// savings figures.
						detail.put("savings_plans_type", attrValue);
						detail.put("totalCommitment", totalCommitment);
						detail.put("usedCommitment", usedCommitment);
						detail.put("unusedCommitment", unusedCommitment);
						detail.put("utilizationPercentage", utilizationPercentage);
						detail.put("netSavings", netSavings);
						detail.put("onDemandCostEquivalent", onDemandCostEquivalent);
						detail.put("amortizedRecurringCommitment", amortizedRecurringCommitment);
						detail.put("amortizedUpfrontCommitment", amortizedUpfrontCommitment);
						detail.put("totalAmortizedCommitment", totalAmortizedCommitment);
						
						listDetail.add(detail);
					}
				}
				
				// No dimension values, or a context other than the two handled, means no insert.
				if(!listDetail.isEmpty()) {
					params.put("listDetail", listDetail);
					
					// Each context has its own insert method.
					if("RESERVATIONS".equals(context)) {
						invoiceDAO.insertInvoiceSavingAwsRi(params);
					} else if("SAVINGS_PLANS".equals(context)) {
						invoiceDAO.insertInvoiceSavingAwsSp(params);
					}
				}
			} catch(IllegalArgumentException iae) {
				// Errors are logged and not rethrown, so the scheduler goes on to the next call.
				LOGGER.error("IllegalArgumentException", iae);
			} catch(SQLException se) {
				LOGGER.error("SQLException", se);
			} catch(Exception e) {
				LOGGER.error("Exception", e);
			}
		}
	}
}
