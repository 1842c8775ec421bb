package io.welvitec.portal.site.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.site.vo.UserRoleVO;
import io.welvitec.portal.site.vo.UserVO;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 비즈니스 Data Access Object
 */
@Repository("userDAO")
public class UserDAO extends DatabaseConfigForMybatis {

	/** The sql map namespace */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.site.dao.UserDAO";

	/**
	 * SQL ID 생성
	 * 
	 * @param methodName 메소드 명
	 * @return SQL ID
	 */
	private String getSqlId(String methodName) {
		// Builds the mapper statement id, so findByUser becomes
		// io.welvitec.portal.site.dao.UserDAO.findByUser. The namespace must match the mapper
		// file.
		StringBuilder sb = new StringBuilder();
		sb.append(SQLMAP_NAMESPACE).append(".").append(methodName);
		return sb.toString();
	}

	/**
	 * USER 정보 취득 (로그인)
	 * 
	 * @param user USER 모델객체
	 * @return USER 모델객체
	 * @exception Exception
	 */
	public UserVO findByUser(UserVO user, String tenantId) throws Exception {
		// The tenant id goes in a separate map beside the UserVO, under the key tenant_id.
		Map<String, Object> hMap = new HashMap<>();
		hMap.put("tenant_id", tenantId);
		return super.selectOne(getSqlId("findByUser"), user, hMap);
	}

	/**
	 * USER 롤 조회
	 * 
	 * @param userRoleVO
	 * @return
	 * @throws Exception
	 */
	public int countUserRole(UserRoleVO userRoleVO) throws Exception {
		// The result is unboxed to int, so a null from the query throws NullPointerException.
		return super.selectOne(getSqlId("countUserRole"), userRoleVO);
	}
}
