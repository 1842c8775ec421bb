package io.welvitec.portal.api.dao;

import io.welvitec.portal.api.vo.IfLogVO;
import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * @ Class Name : IfLogDAO.java
 * @ Description : 로그 관리를 위한 DAO Class
 */
@Repository("ifLogDAO")
public class IfLogDAO extends DatabaseConfigForMybatis {
	/**
	 * Must equal the namespace of the matching MyBatis mapper, or statement lookups fail.
	 */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.api.dao.IfLogDAO";

	/**
	 * Builds the full statement id, e.g. "io.welvitec.portal.api.dao.IfLogDAO.insertIfLog".
	 */
	private String getSqlId(String methodName) {
		return SQLMAP_NAMESPACE + "." + methodName;
	}

    /**
	 * 인터페이스 로그를 테넌트 정보와 함께 등록한다.
	 * 
	 * @param ifLogVO
	 * @param tenant
	 * @return 등록 건수
	 */
    public int insertIfLog(IfLogVO ifLogVO, String tenant) throws Exception {

        // The tenant goes in its own map under the key tenant_id, not inside the VO.
        Map<String, Object> hmap = new HashMap<>();
        hmap.put("tenant_id", tenant);
        
        return super.insert(getSqlId("insertIfLog"), ifLogVO, hmap);
    }
}
