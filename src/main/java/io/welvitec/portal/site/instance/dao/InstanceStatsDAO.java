package io.welvitec.portal.site.instance.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 인스턴스 통계 DAO
 */
@Repository("instanceStatsDAO")
public class InstanceStatsDAO extends DatabaseConfigForMybatis {

    private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.site.instance.dao.InstanceStatsDAO";

    /**
     * Prefixes the method name with the namespace, so getMonthlyAverageInstanceCnt becomes the
     * InstanceStatsDAO namespace plus that name.
     */
    private String getSqlId(String methodName) {
        StringBuilder sb = new StringBuilder();
        sb.append(SQLMAP_NAMESPACE).append(".").append(methodName);
        return sb.toString();
    }

    /**
     * 월별 평균 인스턴스 수를 조회한다.
     * @param params 쿼리 파라미터
     * @return 월별 평균 인스턴스 수 목록
     * @throws Exception
     */
    public List<Map<String, Object>> getMonthlyAverageInstanceCnt(Map<String, Object> params) throws Exception {
        // The params map goes to the query unchanged. Its keys must match the mapper's parameter
        // names.
        return super.selectList(getSqlId("getMonthlyAverageInstanceCnt"), params);
    }
}
