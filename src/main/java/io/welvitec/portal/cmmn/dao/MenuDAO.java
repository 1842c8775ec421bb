/*
 * Counts menu-role rows through MyBatis: countMenuRole builds a statement id qualified by this
 * mapper namespace and hands it, with the caller's parameter map, to the inherited selectOne.
 */
package io.welvitec.portal.cmmn.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("menuDAO")
public class MenuDAO extends DatabaseConfigForMybatis {
	
    /**
     * Must equal the namespace of the mapper that defines the statements, or the built ids match
     * nothing.
     */
    private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.cmmn.dao.MenuDAO";
    
    /**
     * Builds the mapped statement id, e.g. "countMenuRole" becomes
     * "io.welvitec.portal.cmmn.dao.MenuDAO.countMenuRole".
     */
    private String getSqlId(String id) {
        return new StringBuilder(SQLMAP_NAMESPACE).append(".").append(id).toString();
    }     
    
    public int countMenuRole(Map<String, Object> params) throws Exception {
    	// The map keys must be the ones the countMenuRole statement reads.
    	return super.selectOne(getSqlId("countMenuRole"),params);
    }      
    
}
