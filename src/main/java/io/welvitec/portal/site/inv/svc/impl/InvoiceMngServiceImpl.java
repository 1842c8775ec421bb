/*
 * Handles admin invoice management: it lists invoices with a total count, loads invoice detail
 * rows by product code, and saves custom-cost and additional-usage-cost edits inside a manually
 * managed transaction. It also moves an invoice's payment status along N to P, then P to Y or back
 * to N. When the configured company name is "CJ" and the new status is Y, saveCjBilling computes
 * supply amounts for the current and previous billing months and sends them to the CJ billing
 * service. After the status update, each failure path writes the previous status back. Results are
 * maps holding a client code: "0000" on success, "1000" on a validation error, "3000" on a save
 * error.
 */
package io.welvitec.portal.site.inv.svc.impl;

import io.welvitec.portal.api.web.InterfaceController;
import io.welvitec.portal.site.cmmn.dao.CommonDAO;
import io.welvitec.portal.site.inv.dao.InvoiceMngDAO;
import io.welvitec.portal.site.inv.svc.InvoiceMngService;
import io.welvitec.portal.site.inv.vo.InvoiceMngVO;
import io.welvitec.portal.site.invoice.vo.InvoiceVO;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.site.onpremise.cj.svc.CjBillingCustomerService;
import io.welvitec.portal.util.ClientMessageUtils;
import io.welvitec.portal.util.DateUtils;
import io.welvitec.portal.util.UserInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
* <pre>
* 개요 : Invoice 관리 ServiceImpl
* 모듈 : Invoice Admin Service implements
* </pre>
*/

@Service("invoiceMngService")
public class InvoiceMngServiceImpl extends InterfaceController implements InvoiceMngService {
	private static final Logger LOGGER = LoggerFactory.getLogger(InvoiceMngServiceImpl.class);
	/**
	 * Besides serving every invoice query, this DAO's SqlSession supplies the DataSource that
	 * saveInvoiceMng wraps in its own transaction manager.
	 */
	@Autowired
    InvoiceMngDAO invoiceMngDAO;
	@Autowired
    CommonDAO commonDAO;
	// master.company.name
	@Value("${master.company.name}")
	private String masterCompanyName;
	
	// CJBILL
    @Resource(name = "CjBillingCustomerService")
    CjBillingCustomerService cjBillingCustomerService;

	/**
	 * 관리자 결제 관리리스트
	 */
	@Override
	public Map<String, Object> selectInvoiceMngList(InvoiceMngVO dataVO) throws Exception {
		// Screen dates arrive hyphenated (yyyy-MM-dd) and are passed to the queries through the
		// *Temp fields as yyyyMMdd; the original start and end fields are left unchanged.
		String startDate = dataVO.getStartDate();
		String endDate = dataVO.getEndDate();
		Map<String, Object> resultMap = new HashMap<String, Object>();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		// A null or empty date sets the temp field to "" rather than leaving it unset, so the
		// query sees a blank bound for that side.
		if(StringUtils.isNotEmpty(startDate)) {
			dataVO.setStartDateTemp(startDate.replaceAll("-", "").trim());
		}else {
			dataVO.setStartDateTemp("");
		}
		
		if(StringUtils.isNotEmpty(endDate)) {
			dataVO.setEndDateTemp(endDate.replaceAll("-", "").trim());
		}else {
			dataVO.setEndDateTemp("");
		}
		
		// The count runs first, and the list query runs only when it is positive, so with zero
		// matches "invoiceList" is an empty list, not null. The account list is fetched in every
		// case.
		int totCnt = invoiceMngDAO.selectInvoiceMngCount(dataVO);
		if(totCnt > 0) {
			list = invoiceMngDAO.selectInvoiceMngList(dataVO);
		}
		
		resultMap.put("totCnt", totCnt);
		resultMap.put("invoiceList", list);
		resultMap.put("accountList", invoiceMngDAO.selectAccountNoList(dataVO));
		
		return resultMap;
	}

	/**
	 * 관리자 결제 상세리스트
	 */
	@Override
	public Map<String, Object> selectInvoiceDataList(InvoiceVO dataVO) throws Exception {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The first query uses whatever productcode the caller set. The VO is then changed to "OC"
		// and then "AOC" for the two extra queries, so the caller's dataVO comes back with
		// productcode "AOC".
		List<Map<String, Object>> invoiceDataList = invoiceMngDAO.selectInvoiceDataList(dataVO);
		// 운영비용
		dataVO.setProductcode("OC");
		List<Map<String, Object>> operCostList = invoiceMngDAO.selectInvoiceDataList(dataVO);
		// 추가사용비용
		dataVO.setProductcode("AOC");
		List<Map<String, Object>> addOperCostList = invoiceMngDAO.selectInvoiceDataList(dataVO);
		
		resultMap.put("invoiceDataList", invoiceDataList);
		resultMap.put("operCostList", operCostList);
		resultMap.put("addOperCostList", addOperCostList);
		return resultMap;
	}

	/**
	 * 관리자 결제 상세저장
	 */
	@Override
	public Map<String, Object> saveInvoiceMng(Map<String, Object> params) throws Exception{
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The login username is recorded as both create and update id here, whereas
		// updateInvoiceStatus records the numeric user id instead.
		String strUserId = UserInfo.getUserInfo().getUsername(); // TUNE ID
		
		// A missing key becomes "", and the Integer.valueOf calls inside the try reject "" for
		// csp_id and project_id with error 3000.
		String strCspId = Objects.toString(params.get("csp_id"),"" );
		String strProjectId = Objects.toString(params.get("project_id"),"" );
		String invoiceno = Objects.toString(params.get("invoiceno"),"" );
		String invoicedate = Objects.toString(params.get("invoicedate"),"" );
		String startdate = Objects.toString(params.get("startdate"),"" );
		String enddate = Objects.toString(params.get("enddate"),"" );
		
		// 추가커스터마이징 비용 
		List<Map<String,Object>> customCostList = (List<Map<String,Object>>) params.get("customCostList");
		// Both lists are unchecked casts from the request map. A null list makes its for loop
		// throw inside the try, which rolls back and returns 3000.
		List<Map<String,Object>> addOperCostList = (List<Map<String,Object>>) params.get("addOperCostList");
		// The updates, the delete and the inserts below commit together, or roll back together on a failure.
		DataSourceTransactionManager txManager = new DataSourceTransactionManager(invoiceMngDAO.getSqlSession().getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource());
		// A new DataSourceTransactionManager is built on every call, and a transaction with
		// default settings is started before any DAO write.
		TransactionStatus txStatus = txManager.getTransaction(new DefaultTransactionDefinition());
		try {
			// 추가 커스터마이징 비용
			for(Map<String,Object> map : customCostList) {
				InvoiceVO invoiceVO = new InvoiceVO();
				String invoiceSeq = Objects.toString(map.get("customItemId"),"" );
				// The "0" default covers a missing key, and the next line covers a key that is
				// present but holds an empty string.
				String customCost = Objects.toString(map.get("customItemCost"),"0" );
				if(StringUtils.isEmpty(customCost)) customCost = "0";
				// A blank or non-numeric item id throws NumberFormatException. That is caught
				// below and reported as error 3000, and the rows already updated are rolled back.
				invoiceVO.setInvoice_seq( Integer.valueOf(invoiceSeq) );
				// Thousands separators are stripped before storing, so "1,200" is saved as "1200".
				invoiceVO.setCustom_cost( customCost.replaceAll(",", "") );
				// CSP_INVOICE CAL UPD
				invoiceMngDAO.saveInvoiceMng(invoiceVO);
			}
			
			// 추가 사용 비용
			InvoiceVO invoiceVO = new InvoiceVO();
			// One VO carries the keys for the delete and is then reused for every insert. Each
			// loop pass overwrites all four item fields, so no row inherits values from the
			// previous one.
			invoiceVO.setCsp_id(Integer.valueOf(strCspId));
			invoiceVO.setProject_id(Integer.valueOf(strProjectId));
			invoiceVO.setInvoiceno(invoiceno);
			invoiceVO.setProductcode("AOC");
			invoiceVO.setPayment_at("N");
			invoiceVO.setInvoicedate(invoicedate);
			invoiceVO.setStartdate(startdate);
			invoiceVO.setEnddate(enddate);
			invoiceVO.setCreate_id(strUserId);
			invoiceVO.setUpdate_id(strUserId);
			
			// Replace the existing additional usage cost items
			invoiceMngDAO.deleteAddOperCost(invoiceVO);
			
			// A row is skipped when its name is blank or its cost is exactly "0" after commas are
			// removed. "0.00" or "00" does not match and is still inserted.
			for(Map<String,Object> map : addOperCostList) {
				String addOperItemNm = Objects.toString(map.get("addOperItemNm"),"" );
				String addOperItemCost = Objects.toString(map.get("addOperItemCost"),"0" ).replaceAll(",", "");
				String addOperItemQy = Objects.toString(map.get("addOperItemQy"),"0" ).replaceAll(",", "");
				String addOperItemUntpc = Objects.toString(map.get("addOperItemUntpc"),"0" ).replaceAll(",", "");
				if(StringUtils.isBlank(addOperItemNm)
				|| "0".equals(addOperItemCost)) {
					continue;
				}
				invoiceVO.setProductnm(addOperItemNm);
				invoiceVO.setCustom_cost(addOperItemCost);
				invoiceVO.setCustom_qy(addOperItemQy);
				invoiceVO.setCustom_untpc(addOperItemUntpc);
				
				invoiceMngDAO.insertInvoiceOperationCost(invoiceVO);
			}
			// Commit happens only after every update, the delete and every insert have run without
			// throwing.
			txManager.commit(txStatus);

			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("0000", "Save complate!"));
			
		} catch (SQLException e) {
			// isCompleted guards against rolling back a transaction that has already committed,
			// for example when building the success message throws after the commit.
			if(!txStatus.isCompleted()) txManager.rollback(txStatus);
			LOGGER.error("SQLException", e);
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data save error!"));
		} catch (Exception e) {
			if(!txStatus.isCompleted()) txManager.rollback(txStatus);
			LOGGER.error("Exception", e);
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data save error!"));
		} 

		return resultMap;
	}

	/**
	 * 관리자 결제 진행사항 저장
	 */
	@Override
	public Map<String, Object> updateInvoiceStatus(InvoiceVO dataVO) throws Exception {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Current user id
        CustomUserDetails cud = UserInfo.getUserInfo();
        // The numeric user id, turned into a string, becomes update_id here and g_userId in the CJ
        // interface call.
        int userId = cud.getUser_id();
        String strUserId = Integer.toString(userId);
        String previousPaymentAt = ""; // 이전 정산상태
		try {
			//---------------------------------------------------------------------------------------------
			// Check invalid data
			//---------------------------------------------------------------------------------------------
			List<Map<String, Object>> invoiceDataList = invoiceMngDAO.selectInvoiceDataList(dataVO);
			if (invoiceDataList.size() < 1) {
				LOGGER.error("invoiceDataList.size() < 1");
				resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "Data not found"));
				return resultMap;
			}
			//---------------------------------------------------------------------------------------------
			// Check if update status is valid
			//---------------------------------------------------------------------------------------------
			Map<String, Object> previousInvoiceData = invoiceDataList.get(0);
			// A missing PAYMENT_AT is treated as "N", the starting state.
			previousPaymentAt = Objects.toString(previousInvoiceData.get("PAYMENT_AT"), "N");
			// The stored start date is copied onto the VO because saveCjBilling derives the
			// billing months from it. If the column is missing, the value is null, and the
			// resulting exception in saveCjBilling is caught below and the status reverted.
			dataVO.setStartdate(Objects.toString(previousInvoiceData.get("STARTDATE"), null));
			// stripToEmpty turns null into "" and trims padding, so " Y " compares equal to "Y"
			// and null fails every transition check.
			String paymentAt = StringUtils.stripToEmpty(dataVO.getPayment_at());
			// The allowed moves are N to P only, and P to Y or back to N. Y is final. A stored
			// value other than N, P or Y passes through without a check.
			if ("N".equals(previousPaymentAt)) {
				// N -> P
				if (!"P".equals(paymentAt)) {
					LOGGER.error("Invoice status not valid!");
					resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "Invoice status not valid!"));
					return resultMap;
				}
			} else if ("P".equals(previousPaymentAt)) {
				// P -> Y(or N)
				if (!"Y".equals(paymentAt)
						&& !"N".equals(paymentAt)
				 ) {
					LOGGER.error("Invoice status not valid!");
					resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "Invoice status not valid!"));
					return resultMap;
				}
			} else if ("Y".equals(previousPaymentAt)) {
				// freezing Y
				LOGGER.error("Invoice freezing.previousPaymentAt={}", previousPaymentAt);
				resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "Invoice status not valid!"));
				return resultMap;
			}

			//---------------------------------------------------------------------------------------------
			// Update
			//---------------------------------------------------------------------------------------------
			dataVO.setUpdate_id(strUserId);
			// A zero count means no row matched the keys. That returns 3000 without a revert,
			// since nothing was changed.
			int count = invoiceMngDAO.updateInvoiceStatus(dataVO);

			//---------------------------------------------------------------------------------------------
			// Update result
			//---------------------------------------------------------------------------------------------
			if (count < 1) {
				LOGGER.error("Invoice update Count={}", count);
				resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved."));
				return resultMap;
			}
			//---------------------------------------------------------------------------------------------
			// CJ Service
			//---------------------------------------------------------------------------------------------
			if (!"CJ".equals(masterCompanyName)) {
				// For any company other than "CJ", the local status change is the whole operation.
				resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("0000", "Save complate!"));
				return resultMap;
			}
			//---------------------------------------------------------------------------------------------
			// 정산상태가 "Y"정상이 아닌경우 인터페이스 처리하지 않는다
			//---------------------------------------------------------------------------------------------
			if (!"Y".equals(paymentAt)) {
				// Only a move to "Y" is sent to CJ billing; moves to P or N finish after the local
				// update.
				resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("0000", "Save complate!"));
				return resultMap;
			}
			//---------------------------------------------------------------------------------------------
			// Save CJBilling
			//---------------------------------------------------------------------------------------------
			resultMap = saveCjBilling(resultMap, dataVO, previousPaymentAt, strUserId);
			
		} catch (SQLException e) {
			// The stored status is written back before reporting 3000. If this compensating update
			// itself throws, that exception leaves the method, since it is outside the try.
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("SQLException", e);
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data save error!"));
		} catch (Exception e) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("Exception", e);
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data save error!"));
		}
		return resultMap;
	}

	/**
	 * CJBillingSave
	 * 
	 * @param resultMap
	 * @param dataVO
	 * @param previousPaymentAt
	 * @param strUserId
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> saveCjBilling(Map<String, Object> resultMap, InvoiceVO dataVO, String previousPaymentAt, String strUserId) throws SQLException, Exception {
		// startdate must hold at least eight characters in yyyyMMdd form, and the billing month is
		// its first six (yyyyMM). A shorter value throws StringIndexOutOfBoundsException, which
		// the caller catches and reverts.
		String startDate = dataVO.getStartdate().substring(0, 8);
		String curBillYm = startDate.substring(0, 6);
		InvoiceMngVO invoiceMngVO = new InvoiceMngVO();
		invoiceMngVO.setProjectId(String.valueOf(dataVO.getProject_id()));
		invoiceMngVO.setCspId(String.valueOf(dataVO.getCsp_id()));
		invoiceMngVO.setInvoiceno(dataVO.getInvoiceno());
		invoiceMngVO.setCreateId(strUserId);
		//---------------------------------------------------------------------------------------------
		// Current Month
		//---------------------------------------------------------------------------------------------
		invoiceMngVO.setStartDate(curBillYm);
		// The invoice summary is looked up by project, CSP, invoice number and the yyyyMM month
		// set just above. Each early exit below writes the previous status back before returning
		// 3000.
		Map<String, Object> curAmtInvoice = invoiceMngDAO.selectInvoiceMngOne(invoiceMngVO);
		if(curAmtInvoice == null) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("curAmtInvoice is null");
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved.(Data not found)"));
			return resultMap;
		}
		String emailAlias = Objects.toString(curAmtInvoice.get("EMAIL_ALIAS"),"" );
		String custCode = Objects.toString(curAmtInvoice.get("CUST_CODE"),"" );
		String serviceId = Objects.toString(curAmtInvoice.get("SERVICE_ID"),"" );
		// An EMAIL_ALIAS that is blank or "N" is rejected as a user not linked to CJ.
		if(StringUtils.isBlank(emailAlias) || "N".equals(emailAlias)) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("It is not a HR user linked to CJ. WELVITEC ID=[{}]", strUserId);
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved.(Permission Denied)"));
			return resultMap;
		}
		//--------------------------
		// CUST_CODE
		//--------------------------
		if(StringUtils.isBlank(custCode)) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("custCode is empty. WELVITEC ID=[{}]", strUserId);
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved.(Data not invalid)"));
			return resultMap;
		}
		//--------------------------
		// SERVICE_ID
		//--------------------------
		if(StringUtils.isBlank(serviceId)) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("serviceId is empty. WELVITEC ID=[{}]", strUserId);
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved.(Data not invalid)"));
			return resultMap;
		}
		// The current month's supply amount is computed only after the alias, CUST_CODE and
		// SERVICE_ID checks pass.
		long curAmtSupply = setAmtSupply(curAmtInvoice);
		//---------------------------------------------------------------------------------------------
		// Pre Month
		//---------------------------------------------------------------------------------------------
		String previousDate = DateUtils.addMonth(startDate, -1);
		String preBillYm = previousDate.substring(0, 6);
		invoiceMngVO.setStartDate(preBillYm);
		Map<String, Object> preAmtInvoice = invoiceMngDAO.selectInvoiceMngOne(invoiceMngVO);
		// With no invoice found for the previous month, PRE_AMT_SUPPLY is sent as "0" rather than
		// failing.
		long preAmtSupply = 0;
		if(preAmtInvoice != null) {
			preAmtSupply = setAmtSupply(preAmtInvoice);
		}
		//---------------------------------------------------------------------------------------------
		// CJ Service
		//---------------------------------------------------------------------------------------------
		Map<String, Object> params = new HashMap<String, Object>();
		// Amounts are sent as decimal strings of the long values, with BILL_YM set to the current
		// month.
		params.put("ADJ_STS", "100");
		params.put("CD_CUST", custCode);
		params.put("SVC_ID", serviceId);
		params.put("BILL_YM", curBillYm);
		params.put("PRE_AMT_SUPPLY", String.valueOf(preAmtSupply));
		params.put("CUR_AMT_SUPPLY", String.valueOf(curAmtSupply));
		params.put("g_userId", strUserId);
		params.put("RET_CHK_YN", "N");
		// A null reply is treated as failure and the status is reverted.
		Map<String, Object> ifResultMap =  cjBillingCustomerService.saveCtPublicMgtFile(params);
		if(ifResultMap == null) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("ifResultMap empty");
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved.(Data not found)"));
			return resultMap;
		}
		//-----------------------------------------------------------
		// Interface RESULT CD
		//-----------------------------------------------------------
		String svcStsMsgCd = Objects.toString(ifResultMap.get("SVC_STS_MSG_CD"), "");
		// A blank SVC_STS_MSG_CD means the reply carried no result code at all.
		if(StringUtils.isBlank(svcStsMsgCd)) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			LOGGER.error("INTERFACE RESULT CD NOT FOUND");
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved.(Data not invalid)"));
			return resultMap;
		}
		
		// Only "MSG_COM_SUC_003" counts as success. Any other code reverts the status, and the
		// error code and text are logged.
		if(!"MSG_COM_SUC_003".equals(svcStsMsgCd)) {
			dataVO.setPayment_at(previousPaymentAt);
			invoiceMngDAO.updateInvoiceStatus(dataVO);
			String svcErrMsgCd = Objects.toString(ifResultMap.get("SVC_ERR_MSG_CD"), "");
			LOGGER.error("INTERFACE CD=[{}]", svcStsMsgCd);
			LOGGER.error("INTERFACE FAILED CD=[{}]", svcErrMsgCd);
			LOGGER.error("INTERFACE FAILED MESSAGE=[{}]", ifResultMap.get("SVC_ERR_MSG_TEXT"));
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "Data not saved.(Data not invalid)"));
			return resultMap;
		}

		// Success is reported only after CJ billing confirms, and the local status stays at Y.
		resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("0000", "Save complate!"));
		
		return resultMap;
	}

	/**
	 * CJBill공급가 SET
	 * @param amtInvoice
	 * @return
	 */
	private long setAmtSupply(Map<String, Object> amtInvoice) {
		// Missing totals default to "0". A non-numeric total makes new BigDecimal throw
		// NumberFormatException, which ends in the caller's revert.
		String totalCspAllcost = Objects.toString(amtInvoice.get("TOTAL_CSP_ALLCOST"), "0");
		String totalUserdefinedCost = Objects.toString(amtInvoice.get("TOTAL_USERDEFINED_COST"), "0");
		String totalAdditionalCost = Objects.toString(amtInvoice.get("TOTAL_ADDITIONAL_COST"), "0");
		String vatAt = Objects.toString(amtInvoice.get("VAT_AT"), "Y");
		// Each component is rounded half-up to a whole unit separately before summing. For
		// example, 10.5 + 20.4 + 0.5 gives 11 + 20 + 1 = 32, not 31 from the rounded raw sum.
		BigDecimal totalCspAllcostBD = new BigDecimal(totalCspAllcost).setScale(0, RoundingMode.HALF_UP);
		BigDecimal totalUserdefinedCostBD = new BigDecimal(totalUserdefinedCost).setScale(0, RoundingMode.HALF_UP);
		BigDecimal totalAdditionalCostBD = new BigDecimal(totalAdditionalCost).setScale(0, RoundingMode.HALF_UP);
		long amtSupply = totalCspAllcostBD.longValue() + totalUserdefinedCostBD.longValue() + totalAdditionalCostBD.longValue(); 
		// VAT_AT defaults to "Y" when missing, adding 10 percent and rounding in double
		// arithmetic, so 32 becomes Math.round(35.2) = 35. Any other value leaves the amount
		// unchanged.
		if("Y".equals(vatAt)) amtSupply = Math.round(amtSupply * 1.1);
		
		return amtSupply;
	}

}
