/*
 * Inserts login-history rows through insert helpers inherited from the MyBatis base class. Each
 * helper is addressed by a statement id built from this class's namespace. Both overloads run the
 * same mapped statement; one of them also passes a tenant map.
 */
package io.welvitec.portal.cmmn.history.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.cmmn.history.vo.LoginHistVO;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * packageName    : io.welvitec.portal.cmmn.history.dao
 * fileName       : LoginHistDAO
 */

@Repository("loginHistDAO")
public class LoginHistDAO extends DatabaseConfigForMybatis {

    private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.cmmn.history.dao.LoginHistDAO";

    /**
     * For example, getSqlId("insertLoginHist") gives
     * "io.welvitec.portal.cmmn.history.dao.LoginHistDAO.insertLoginHist". This string must match
     * the id of a mapped statement.
     */
    private String getSqlId(String methodName) {
        return SQLMAP_NAMESPACE + "." + methodName;
    }

    public int insertLoginHist(LoginHistVO loginHistVO) throws Exception {
        return super.insert(getSqlId("insertLoginHist"), loginHistVO);
    }
    
    /**
     * Same statement as the single-argument form, with the tenant map handed to the inherited
     * insert as an extra argument.
     */
    public int insertLoginHist(LoginHistVO loginHistVO, Map<String, Object> tenantMap) throws Exception {
        return super.insert(getSqlId("insertLoginHist"), loginHistVO, tenantMap);
    }
}
