package io.welvitec.portal.master.service.payment;

import io.welvitec.portal.master.vo.TenantSetleInfoVO;

import java.util.Map;

/**
 * Recurring payment operations: batch renewal, a single tenant charge, and settlement-info lookup.
 */
public interface PaymentService {

	/**
	 * @param params
	 * @return
	 * @throws Exception 
	 */
	Map<String, Object> subscription(Map<String, Object> params) throws Exception;

	/**
	 * @param vo
	 * @return 
	 */
	Map<String, Object> subscriptionTenant(TenantSetleInfoVO vo);

	/**
	 * @param tenantSetleInfoVO
	 * @return
	 * @throws Exception 
	 */
	TenantSetleInfoVO selectTenantSetleInfo(TenantSetleInfoVO tenantSetleInfoVO) throws Exception;

}
