/*
 * Runs mapper statements about AWS object cost and regions through the inherited selectOne and
 * selectList. Each statement id is the namespace plus the query id. Every call also passes the
 * same hMap as a third argument, so all queries from this bean carry tenant_id "masterdb".
 */
package io.welvitec.portal.api.aws.dao;

import io.welvitec.portal.aws.vo.AwsApiVO;
import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("awsApiDAO")
public class AwsApiDAO extends DatabaseConfigForMybatis {
    
	/**
	 * Must equal the mapper XML namespace; getSqlId("getAwsRegionList") gives
	 * "io.welvitec.portal.api.dao.AwsApiDAO.getAwsRegionList".
	 */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.api.dao.AwsApiDAO";
	/**
	 * One map per bean, filled once in the constructor and shared by every call, so any change to
	 * it affects all later queries.
	 */
	private Map<String, Object> hMap = new HashMap <String ,Object>();


	public AwsApiDAO() {
	    hMap.put("tenant_id","masterdb");
	}

    /**
     * SqlMap Id 생성
     * 
     * @param queryId
     * @return
     */
    private String getSqlId(String queryId) {
        return new StringBuilder(SQLMAP_NAMESPACE).append(".").append(queryId).toString();
    }
    
	
    
    /**
     * Expects one row from getTotalObjectCostInfo, returned as a column map, with aws as the
     * statement parameter.
     */
    public Map<String,Object> getTotalObjectCostInfo(AwsApiVO aws) {

        return super.selectOne(getSqlId("getTotalObjectCostInfo"),aws,hMap);
    }
    
    /**
     * AWS Region 목록 조회
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> getAwsRegionList(Map<String, Object> param) throws Exception {
    	
    	return super.selectList(getSqlId("getAwsRegionList"),param,hMap);
    }




}
