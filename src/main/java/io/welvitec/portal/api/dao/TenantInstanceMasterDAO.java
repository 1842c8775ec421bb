/*
 * Turns each DAO call into a MyBatis statement id by prefixing the namespace string to a statement
 * name, then passes the caller's parameter map unchanged to the insert, selectList or selectOne
 * helper it inherits.
 */
package io.welvitec.portal.api.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * @ Class Name : TenantInstanceMasterDAO.java
 * @ Description : 테넌트 인스턴스 마스터 관리를 위한 DAO Class
 */
@Repository("tenantInstanceMasterDAO")
public class TenantInstanceMasterDAO extends DatabaseConfigForMybatis {
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.api.dao.TenantInstanceMasterDAO";

	/**
	 * For example, "selectRegion" becomes
	 * "io.welvitec.portal.api.dao.TenantInstanceMasterDAO.selectRegion".
	 */
	private String getSqlId(String methodName) {
		return SQLMAP_NAMESPACE + "." + methodName;
	}

	/**
	 * 구독 가능한 인스턴스 를 저장
	 * @param params
	 * @throws Exception
	 */
	public int insertRegionInstanceMaster(Map<String, Object> params) throws Exception {
        
        // Returns whatever count the inherited insert reports for the stored row.
        return super.insert(getSqlId("insertRegionInstanceMaster"), params);
    }
	

	public List<String> selectAvailableZone(Map<String, Object> params) throws Exception {
			
		// The statement id is "selectAvailable_zone", which differs from the method name, so
		// renaming either one must keep the id string in step.
		return super.selectList(getSqlId("selectAvailable_zone"),params);
	}
	
	public String selectRegion(Map<String, Object> params) throws Exception {
		
		return super.selectOne(getSqlId("selectRegion"),params);
	}
}
