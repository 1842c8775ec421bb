package io.welvitec.portal.site.cmmn.svc;

import io.welvitec.portal.site.cmmn.vo.CommonVO;

import java.util.List;
import java.util.Map;

/**
 * Lookups of currency, region and nation code data for the selected business. Every method takes
 * the same CommonVO search object.
 */
public interface CommonService {

    /** 관련 사업자 국가별 정보 조회 **/
    public List<Map<String, Object>> selectCurrencyInfoUseList(CommonVO dataVO) throws Exception;
    
    /** 관련 사업자 국가코드 리스트 **/
    public List<Map<String, Object>> selectRegionUseList(CommonVO dataVO) throws Exception;
    
    /** 고객에 지정된 빌링 화폐 정보 **/
    public Map<String, Object> selectCurrencyHist(CommonVO dataVO) throws Exception;
    
    /** 현재 사용자의 국가 코드 정보 **/
    public Map<String, Object> selectUserNationCodeInfo(CommonVO dataVO) throws Exception;
    
    
    
}
