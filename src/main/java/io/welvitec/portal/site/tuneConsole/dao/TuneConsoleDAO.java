/*
 * Reads instance connection rows and writes back instance details through named SQL statements
 * under one fixed namespace. selectInstanceList bundles its filters into a single parameter map.
 * updateInstanceInfo issues one update per supplied map and logs the total time taken.
 */
package io.welvitec.portal.site.tuneConsole.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.site.tuneConsole.vo.InstancePemKeyVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository("tuneConsoleDAO")
public class TuneConsoleDAO extends DatabaseConfigForMybatis {
    private static final Logger LOG = LoggerFactory.getLogger(TuneConsoleDAO.class);

    /**
     * Statement ids are this namespace plus a dot plus the method name, so the mapping file must
     * declare exactly this namespace as spelled here.
     */
    private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.site.tuneColsole.dao.TuneColsoleDAO";

    private String getSqlId(final String methodName) {
        return new StringBuilder(SQLMAP_NAMESPACE).append(".").append(methodName).toString();
    }

    public List<InstancePemKeyVO> selectInstanceList(final List<String> instanceIds, final String tenantId, final String projectRegionSeq)
            throws Exception {
        Map<String, Object> hMap = new HashMap<>();
        hMap.put("list", instanceIds);
        hMap.put("tenant_id", tenantId);
        hMap.put("project_region_seq", projectRegionSeq);

        return selectList(getSqlId("selectInstanceList"), hMap, hMap);
    }

    public void updateInstanceInfo(final String tenantId, final List<Map<String, Object>> listIntanceInfo) {
        long startTime = System.currentTimeMillis();

        for (Map<String, Object> hmap : listIntanceInfo) {
            // Puts tenant_id into the caller's own map, so every map gets the same tenant and
            // stays changed after the call returns.
            hmap.put("tenant_id", tenantId);
            LOG.debug("Map = {} ", hmap.toString());
            update(getSqlId("updateInstanceInfo"), hmap, hmap);
        }

        long endTime = System.currentTimeMillis();
        long resutTime = endTime - startTime;
        LOG.debug("updateInstanceInfo 트랜젝션 배치 소요시간  : {} (ms)", resutTime);
    }
}
