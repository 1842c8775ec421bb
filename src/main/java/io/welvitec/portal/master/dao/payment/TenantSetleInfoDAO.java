/*
 * Runs MyBatis statements for tenant settlement records: each method builds a statement id from
 * the mapper namespace and its own name, then hands the caller's value object to the inherited
 * selectList, selectOne, insert or update. Every call also passes the same map, which the
 * constructor fills with tenant_id set to "masterdb", so all four statements carry that one tenant
 * entry.
 */
package io.welvitec.portal.master.dao.payment;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.master.vo.TenantSetleInfoVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("tenantSetleInfoDAO")
public class TenantSetleInfoDAO extends DatabaseConfigForMybatis {
	
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.master.dao.payment.TenantSetleInfoDAO";
	/**
	 * The map is built once per instance and passed on every call, so an entry added here would
	 * reach all four statements.
	 */
	private Map<String, Object> hMap = new HashMap<>();
	
	public TenantSetleInfoDAO() {
		hMap.put("tenant_id", "masterdb");
	}
	
	/**
	 * 매퍼 namespace에 메서드명을 붙인 SQL id를 만든다.
	 */
	private String getSqlId(String methodName) {
		// For example, getSqlId("listTenantSetleInfo") gives
		// "io.welvitec.portal.master.dao.payment.TenantSetleInfoDAO.listTenantSetleInfo", so each
		// string passed in must match a statement id in the mapper exactly.
		return new StringBuilder(SQLMAP_NAMESPACE).append(".").append(methodName).toString();
	}
	
	public List<TenantSetleInfoVO> listTenantSetleInfo(TenantSetleInfoVO tenantSetleInfoVO) throws Exception {
		
		List<TenantSetleInfoVO> listTenantSetleInfo = super.selectList(this.getSqlId("listTenantSetleInfo"), tenantSetleInfoVO, hMap);
		
		return listTenantSetleInfo;
	}
	
	public TenantSetleInfoVO selectTenantSetleInfo(TenantSetleInfoVO tenantSetleInfoVO) throws Exception {
		
		// The result is cast to TenantSetleInfoVO, so a statement mapped to another result type
		// fails here with ClassCastException.
		TenantSetleInfoVO selectTenantSetleInfo = (TenantSetleInfoVO) super.selectOne(this.getSqlId("selectTenantSetleInfo"), tenantSetleInfoVO, hMap);
		
		return selectTenantSetleInfo;
	}
	
	public int insertTenantSetleInfoHist(TenantSetleInfoVO tenantSetleInfoVO) throws Exception {
		
		// The returned count comes from the inherited insert and is passed back as is.
		int cnt = super.insert(this.getSqlId("insertTenantSetleInfoHist"), tenantSetleInfoVO, hMap);
		
		return cnt;
	}
	
	public int updateTenantSetleInfo(TenantSetleInfoVO tenantSetleInfoVO) throws Exception {
		
		int cnt = super.update(this.getSqlId("updateTenantSetleInfo"), tenantSetleInfoVO, hMap);
		
		return cnt;
	}

}
