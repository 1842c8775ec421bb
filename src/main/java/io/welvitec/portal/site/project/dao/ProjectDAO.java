package io.welvitec.portal.site.project.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.site.web.project.vo.ProjectVO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("projectDAO")
public class ProjectDAO extends DatabaseConfigForMybatis {

	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.site.project.dao.ProjectDAO";

	private String getSqlId(String sqlId) {
		return new StringBuilder(SQLMAP_NAMESPACE).append(".").append(sqlId).toString();
	}

	/**
	 * 로그인 사용자 tenant 의 프로젝트 + CSP 한 건 (id, cspId), 없으면 null
	 */
	public ProjectVO selectProjectDetail(ProjectVO projectVO) throws Exception {
		return selectOne(getSqlId("selectProjectDetail"), projectVO);
	}

	/**
	 * tenantMap.tenant_id 의 사용중 프로젝트 + CSP 목록 (companyId 가 있으면 그 회사만)
	 */
	public List<ProjectVO> listProjectCspApiKey(ProjectVO projectVO, Map<String, Object> tenantMap) throws Exception {
		return selectList(getSqlId("listProjectCspApiKey"), projectVO, tenantMap);
	}

	/**
	 * 프로젝트 + CSP 의 사용자 추가 청구항목 (ITEM_NM, ITEM_QY, ITEM_UNTPC, ITEM_COST)
	 */
	public List<Map<String, Object>> selectInvoiceItems(ProjectVO projectVO, Map<String, Object> tenantMap) throws Exception {
		return selectList(getSqlId("selectInvoiceItems"), projectVO, tenantMap);
	}
}
