/*
 * Contract for invoice operations. It inserts and lists invoices from map parameters, reads
 * project invoice data and runs the invoice scheduler.
 */
package io.welvitec.portal.site.invoice.svc;

import io.welvitec.portal.site.web.project.vo.ProjectVO;

import java.util.List;
import java.util.Map;

public interface InvoiceService {

	int insertInvoice(Map<String, Object> vo, Map<String, Object> paramMap) throws Exception;

	List<Map<String, String>> listInvoiceList(Map<String, Object> vo) throws Exception;

	ProjectVO selectProjectCspInvoice(ProjectVO curproject) throws Exception;

	/**
	 * Takes a result map and returns a map.
	 */
	Map<String, Object> invoiceSchedulerRun(Map<String, Object> resultMap) throws Exception;






}
