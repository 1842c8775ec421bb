/*
 * Spring repository bean for invoice SQL statements. Each public method turns a short statement
 * name into a fully qualified id with getSqlId and hands it, with its parameters, to the select,
 * insert or delete method it inherits from DatabaseConfigForMybatis. The methods hold no state
 * besides the namespace constant.
 */
package io.welvitec.portal.site.invoice.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.site.invoice.vo.InvoiceVO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("invoiceDAO")
public class InvoiceDAO extends DatabaseConfigForMybatis {

	/**
	 * Prefix for every statement id; getSqlId("deleteInvoice") yields
	 * "io.welvitec.portal.site.invoice.dao.InvoiceDAO.deleteInvoice".
	 */
	private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.site.invoice.dao.InvoiceDAO";

	private String getSqlId(String sqlId) {
		StringBuilder sb = new StringBuilder();
		sb.append(SQLMAP_NAMESPACE);
		sb.append(".");
		sb.append(sqlId);
		return sb.toString();
	}



	/**
	 * Passes both the VO and the map to the inherited selectOne and returns its result as a
	 * String.
	 */
	public String strInvoiceNo(InvoiceVO invoiceVO, Map<String, Object> vo) throws Exception {
		return super.selectOne(getSqlId("strInvoiceNo"), invoiceVO, vo);
	}



	public int deleteInvoice(Map<String, Object> paramMap) throws Exception {
		return delete(getSqlId("deleteInvoice"), paramMap);
	}



	public int insertInvoice(Map<String, Object> params) throws Exception {
		// The same map is passed as both arguments of the inherited insert, as in the two AWS
		// insert methods below.
		return insert(getSqlId("insertInvoice"),params,params);
	}



	public List<Map<String, String>> listInvoiceList(Map<String, Object> params) throws Exception {
		return selectList(getSqlId("listInvoiceList"),params);
	}



	public int insertInvoiceSavingAwsRi(Map<String, Object> params) throws Exception {
		return insert(getSqlId("insertInvoiceSavingAwsRi"),params,params);
	}



	public int insertInvoiceSavingAwsSp(Map<String, Object> params) throws Exception {
		return insert(getSqlId("insertInvoiceSavingAwsSp"),params,params);
	}


}
