package io.welvitec.portal.site.cmmn.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.site.cmmn.vo.CommonVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("commonDAO")
public class CommonDAO extends DatabaseConfigForMybatis{
	private static final String SQLMAP_NAMESPACE= "io.welvitec.portal.site.cmmn.dao.CommonDAO";
	/**
	 * Every query passes this map, so all statements run with tenant_id "masterdb". One instance
	 * is shared by all calls on this bean.
	 */
	private Map<String, Object> hMap = new HashMap<String, Object>();
	public CommonDAO() {
		hMap.put("tenant_id", "masterdb"); 
	}
	
	/**
	 * For example, "selectRegionUseList" becomes
	 * "io.welvitec.portal.site.cmmn.dao.CommonDAO.selectRegionUseList". The namespace must match
	 * the MyBatis mapper's.
	 */
	private String getSqlId(String methodName) {
		return SQLMAP_NAMESPACE + "." + methodName;
	}
	/**
	 * 통화 단위 목록
	 * @param dataVO
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> selectCurrencyInfoUseList(CommonVO dataVO) throws Exception {
		return super.selectList(getSqlId("selectCurrencyInfoUseList"), dataVO, hMap);
	}
	/**
	 * 통화 단위 조회
	 * @param dataVO
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> selectCurrencyInfoUse(CommonVO dataVO) throws Exception {
		return super.selectOne(getSqlId("selectCurrencyInfoUse"), dataVO, hMap);
	}
	/**
	 * 유통 국가 목록
	 * @param dataVO
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> selectRegionUseList(CommonVO dataVO) throws Exception {
		return super.selectList(getSqlId("selectRegionUseList"), dataVO, hMap);
	}
	
	/**
	 * 통화단위 정보
	 * @param dataVO
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> selectCurrencyHist(CommonVO dataVO) throws Exception {
		return super.selectOne(getSqlId("selectCurrencyHist"), dataVO, hMap);
	}
	/**
	 * 사용자의 nation_code 정보
	 * @param dataVO
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> selectUserNationCodeInfo(CommonVO dataVO) throws Exception {
		return super.selectOne(getSqlId("selectUserNationCodeInfo"), dataVO, hMap);
	}
	
}
