/*
 * Runs the subscription billing cycle for tenant settlements and charges single tenants through
 * the payment gateway. subscription first deactivates the settlement rows the DAO lists for status
 * Y, cancel flag Y and the end date, archiving each to history. It then charges the rows listed
 * for the following start date, and it changes the shared params map between the two steps. Each
 * charge converts the stored USD amount with the USD exchange-rate row, calls the PG
 * repeat-payment endpoint and saves a paid result through pgService. Failures are logged and
 * turned into client messages rather than thrown to the caller.
 */
package io.welvitec.portal.master.service.payment;

import io.welvitec.portal.api.service.pg.PgService;
import io.welvitec.portal.api.web.InterfaceController;
import io.welvitec.portal.master.dao.payment.TenantSetleInfoDAO;
import io.welvitec.portal.master.model.currency.CurrencyInfo;
import io.welvitec.portal.master.repository.currency.CurrencyInfoRepository;
import io.welvitec.portal.master.vo.TenantSetleInfoVO;
import io.welvitec.portal.util.ClientMessageUtils;
import io.welvitec.portal.util.Constants;
import io.welvitec.portal.util.DateUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("paymentService")
public class PaymentServiceImpl extends InterfaceController implements PaymentService {
	
	@Resource(name = "tenantSetleInfoDAO")
	private TenantSetleInfoDAO tenantSetleInfoDAO;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PaymentServiceImpl.class);
	
	@Resource(name = "currencyInfoRepository")
	private CurrencyInfoRepository currencyInfoRepository;
	
	@Resource(name="pgService")
	private PgService pgService;
	
	@Override
	public Map<String, Object> subscription(Map<String, Object> params) throws Exception {
		// An end_date that is blank or not exactly eight characters long is replaced by
		// DateUtils.getToday(), for example when it is missing or ten characters long.
		String endDate = Objects.toString(params.get("end_date"), "").trim();
		if(endDate.isEmpty() || endDate.length() != 8) {
			endDate = DateUtils.getToday();
		}
		
		// These three entries pick the rows to deactivate; the caller's map is changed in place
		// and keeps them afterwards.
		params.put("status", "Y");
		params.put("cancel_at", "Y");
		params.put("end_date", endDate);
		try {
			// Errors are logged and swallowed, so the charging step below still runs when
			// deactivation fails.
			deactiveTenant(params);
		} catch (SQLException e) {
			LOGGER.error("SQLException", e);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		
		// Setting cancel_at to N and adding start_date, one day after end_date via
		// DateUtils.addDay, turns the same map into the criteria for the rows to charge.
		params.put("cancel_at", "N");
		params.put("start_date", DateUtils.addDay(endDate, 1));
		try {
			subscriptionTenant(params);
		} catch (SQLException e) {
			LOGGER.error("SQLException", e);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		
		// The returned map is always empty; the results of the single charges are not collected.
		Map<String, Object> rmap = new HashMap<>();
		return rmap;
	}
	
	
	/**
	 * 회원 비활성화 처리 및 결제내역 이력 적재 
	 * 
	 * @param params
	 * @throws Exception 
	 */
	private void deactiveTenant(Map<String, Object> params) throws Exception{
		
		// subscription always puts these keys before calling, so the toString calls get non-null
		// values.
		TenantSetleInfoVO tenantSetleInfoVO = new TenantSetleInfoVO();
		tenantSetleInfoVO.setStatus(params.get("status").toString());
		tenantSetleInfoVO.setCancel_at(params.get("cancel_at").toString());
		tenantSetleInfoVO.setEnd_date(params.get("end_date").toString());
		
		List<TenantSetleInfoVO> listTenantSetleInfo = tenantSetleInfoDAO.listTenantSetleInfo(tenantSetleInfoVO);
		for(TenantSetleInfoVO vo : listTenantSetleInfo) {
			try {
				// 결제이력 
				vo.setCreate_id("BATCH");
				// The history row is written before the status changes, so the archive holds the
				// row as it was read.
				tenantSetleInfoDAO.insertTenantSetleInfoHist(vo);
				
				//	결제 비활성
				vo.setStatus("N");
				vo.setUpdate_id("BATCH");
				// The same VO, now with status N, is written back to deactivate the settlement.
				tenantSetleInfoDAO.updateTenantSetleInfo(vo);
				
			} catch (SQLException e) {
				// A failure on one row is logged and the loop goes on to the next row.
				LOGGER.error("SQLException", e);
			} catch (Exception e) {
				LOGGER.error("Exception", e);
			}
		}
	}
	
	
	/**
	 * 회원 결제 수행
	 * 
	 * @param params
	 * @throws Exception 
	 */
	private void subscriptionTenant(Map<String, Object> params) throws Exception {
		
		TenantSetleInfoVO tenantSetleInfoVO = new TenantSetleInfoVO();
		tenantSetleInfoVO.setStatus(params.get("status").toString());
		tenantSetleInfoVO.setCancel_at(params.get("cancel_at").toString());
		tenantSetleInfoVO.setEnd_date(params.get("end_date").toString());
		tenantSetleInfoVO.setStart_date(params.get("start_date").toString());
		
		List<TenantSetleInfoVO> listTenantSetleInfo = tenantSetleInfoDAO.listTenantSetleInfo(tenantSetleInfoVO);
		for(TenantSetleInfoVO vo : listTenantSetleInfo) {
			// Calls the public VO overload for each listed row; the message map it returns is
			// ignored.
			subscriptionTenant(vo);
		}
	}

	/**
	 * @param vo
	 * @return 
	 */
	@Override
	public Map<String, Object> subscriptionTenant(TenantSetleInfoVO vo) {

		Map<String, Object> paramMap = new HashMap<String, Object>();
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String tenantId = vo.getTenant_id();
			String buyerNation = vo.getBuyer_nation();
			// Only buyers with nation KOR are charged; any other nation goes straight to the
			// success message without a PG call.
			if("KOR".equals(buyerNation)) {

				// A null token stops the charge before any PG call is made.
				String accessToken = getIamportAccessToken();
				if(accessToken == null){
					LOGGER.error("accessToken error");
					resultMap.putAll(ClientMessageUtils.makeSystemErrorMessage());
					return resultMap;
				}
				
				// The USD row supplies the conversion rate; without it no charge is tried.
				CurrencyInfo currencyInfo = currencyInfoRepository.findByCurUnit("USD");
				if(currencyInfo == null) {
					LOGGER.error("currencyInfo error");
					resultMap.putAll(ClientMessageUtils.makeSystemErrorMessage());
					return resultMap;
				}
				
				String cycle = vo.getCycle();
				// amount must parse as an integer; a non-numeric value throws
				// NumberFormatException and ends in the system error branch.
				int amountInt = Integer.parseInt(vo.getAmount());
				// Thousands separators are removed before parsing. For example, a rate of
				// "1,320.55" with an amount of 10 gives 13205.5, which Math.ceil below rounds up
				// to 13206.0.
				String dealBasR = currencyInfo.getDealBasR().replace(",", "");
				
				Double calcAmount = amountInt * Double.parseDouble(dealBasR);
				// fixed amount for specific tenants
				if("kogas".equals(tenantId) || "azlhj1".equals(tenantId)) {
					calcAmount = 66000.00;
				}
				
				paramMap.put("customer_uid", tenantId);
				// The tenant id, "_merchant_" and the current epoch milliseconds make up the id,
				// so repeated charges for one tenant differ unless they fall in the same
				// millisecond.
				paramMap.put("merchant_uid", new StringBuilder(String.valueOf(tenantId)).append("_merchant_").append(new Date().getTime()).toString());
				paramMap.put("amount",  Math.ceil(calcAmount));
				paramMap.put("name", vo.getProduct_nm());
				
				// callRestApi and setHeaders are inherited from InterfaceController; the access
				// token travels in the headers.
				Map<String, Object> map = super.callRestApi("/subscribe/payments/again", paramMap, 2, setHeaders(accessToken));
				if(CollectionUtils.isEmpty((Map)map.get("status"))){
					
					// A non-zero PG code means the request was rejected, so nothing is saved.
					int code = (int)map.get("code");
					if(code != 0 ) {
						LOGGER.error("1. PG interface failed=[{}]",code);
						resultMap.putAll(ClientMessageUtils.makeSystemErrorMessage());
						return resultMap;
					}
					
					@SuppressWarnings("unchecked")
					Map<String, Object> response = (Map<String, Object>) map.get("response");
					if(CollectionUtils.isEmpty(response)) {
						LOGGER.error("2. PG interface failed response empty");	
						resultMap.putAll(ClientMessageUtils.makeSystemErrorMessage());
						return resultMap;
					}
					// a charge the PG did not pay (failed, declined) leaves the subscription as it is
					if(!"paid".equals(response.get("status"))) {
						LOGGER.error("3. PG payment not paid=[{}]", response.get("fail_reason"));
						resultMap.putAll(ClientMessageUtils.makeSystemErrorMessage());
						return resultMap;
					}
					
					// The USD amount, VAT rate and cycle are added to the PG response, so
					// saveIamportSetle stores them with the payment fields.
					response.put("amount_usd", amountInt);
					response.put("VAT_RATE", Constants.vatRate);
					response.put("cycle", cycle);

					map = pgService.saveIamportSetle(response);
					if(map != null) {
						// card_name is copied from the PG response and becomes an empty string
						// when it is absent.
						String cardName = Objects.toString(response.get("card_name"), "");
						map.put("card_name", cardName);	
					}
				} else {
					return map; // PG call failed (3000/9999): nothing was charged
				}
				
			}
			// This line is reached both after a paid and saved charge and for non-KOR buyers, and
			// both cases get the same success message.
			resultMap.putAll(ClientMessageUtils.makeClientMessage(
					ClientMessageUtils.TYPE.MAP, true, null));
		} catch (SQLException e) {
			// SQLException is caught first to give the database error message; every other failure
			// gives the system error message, so this method does not throw.
			LOGGER.error("SQLException", e);
			resultMap.putAll(ClientMessageUtils.makeDatabaseErrorMessage());
		} catch (RuntimeException e) {	
			LOGGER.error("RuntimeException", e);
			resultMap.putAll(ClientMessageUtils.makeSystemErrorMessage());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			resultMap.putAll(ClientMessageUtils.makeSystemErrorMessage());
		}
		return resultMap;
	}


	/**
	 * @param tenantSetleInfoVO
	 * @return
	 * @throws Exception 
	 */
	@Override
	public TenantSetleInfoVO selectTenantSetleInfo(TenantSetleInfoVO tenantSetleInfoVO) throws Exception {
		TenantSetleInfoVO selectTenantSetleInfo = tenantSetleInfoDAO.selectTenantSetleInfo(tenantSetleInfoVO);
		return selectTenantSetleInfo;
	}
	
}
