package io.welvitec.portal.site.cmmn.svc.impl;

import io.welvitec.portal.site.cmmn.dao.CommonDAO;
import io.welvitec.portal.site.cmmn.svc.CommonService;
import io.welvitec.portal.site.cmmn.vo.CommonVO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Every method hands the VO to CommonDAO unchanged, so any filtering or defaulting happens in the
 * mapped queries, not here.
 */
@Service("commonService")
public class CommonServiceImpl implements CommonService {

    /**
     * Injected by name, so the DAO bean must be registered as commonDAO.
     */
    @Resource(name = "commonDAO")
    private CommonDAO commonDAO;
    

    /**
     * 현재 선택된 사업자에 설정된 빌링 화폐 목록
     * @param dataVO
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> selectCurrencyInfoUseList(CommonVO dataVO) throws Exception {
        return commonDAO.selectCurrencyInfoUseList(dataVO);
    }

    
    /**
     * 현재 선택된 사업자에 설정된 국가 코드 목록
     * @param dataVO
     * @return
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> selectRegionUseList(CommonVO dataVO) throws Exception {
        return commonDAO.selectRegionUseList(dataVO);
    }

    
    /**
     * 고객에 지정된 빌링 화폐 정보
     * @param dataVO
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> selectCurrencyHist(CommonVO dataVO) throws Exception {
        // Unlike the two list methods, this returns one map for the customer's assigned billing
        // currency.
        return commonDAO.selectCurrencyHist(dataVO);
    }

    /**
     * 현재 사용자의 국가 코드
     */
    @Override
    public Map<String, Object> selectUserNationCodeInfo(CommonVO dataVO) throws Exception {
        return commonDAO.selectUserNationCodeInfo(dataVO);
    }



    
}
