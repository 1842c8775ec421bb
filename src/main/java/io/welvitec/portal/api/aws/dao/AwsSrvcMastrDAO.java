/*
 * Lists service master rows for a dashboard search by running the mapper statement
 * listAwsSrvcMastr through the inherited selectList. Unlike the region and cost DAO, it passes
 * only the search object and no tenant map, and it builds each statement id by joining the
 * namespace and the query id with a dot.
 */
package io.welvitec.portal.api.aws.dao;

import io.welvitec.portal.api.aws.vo.AwsSrvcMastrVO;
import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.site.project.vo.DashBoardSearchVO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("awsSrvcMastrDAO")
public class AwsSrvcMastrDAO extends DatabaseConfigForMybatis {

	/**
	 * Must equal the mapper XML namespace; getSqlId("listAwsSrvcMastr") gives
	 * "io.welvitec.portal.api.dao.AwsSrvcMastrDAO.listAwsSrvcMastr".
	 */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.api.dao.AwsSrvcMastrDAO";

	private String getSqlId(String queryId) {
		return new StringBuilder(SQLMAP_NAMESPACE).append(".").append(queryId).toString();
	}

	public List<AwsSrvcMastrVO> listAwsSrvcMastr(DashBoardSearchVO dashBoardSearchVO) throws Exception {

		return super.selectList(getSqlId("listAwsSrvcMastr"), dashBoardSearchVO);
	}


}
