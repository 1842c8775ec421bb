/*
 * Builds invoice PDFs with JasperReports and opens files bundled on the classpath.
 * exportInvoiceForm flattens the three cost lists of the request into item and amount lines. It
 * fills the compiled template with the header values as parameters and those lines as the data
 * source, then streams the PDF into the HTTP response. The compiled template is the only state and
 * is shared by all requests to this singleton service.
 */
package io.welvitec.portal.site.reports.svc;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * JasperReports 청구서 PDF. The template reports/invoice.jrxml is compiled from the classpath on
 * first use and kept.
 */
@Service("jasperReportsService")
public class JasperReportsService {

	private static final Logger LOGGER = LoggerFactory.getLogger(JasperReportsService.class);

	static final String INVOICE_TEMPLATE = "reports/invoice.jrxml";

	private JasperReport invoiceReport;

	/**
	 * The method is synchronized so that two first requests do not both compile; later calls
	 * return the cached report. A failed compile leaves the field null, so the next call tries
	 * again.
	 */
	private synchronized JasperReport getInvoiceReport() throws Exception {
		if (invoiceReport == null) {
			try (InputStream is = new ClassPathResource(INVOICE_TEMPLATE).getInputStream()) {
				invoiceReport = JasperCompileManager.compileReport(is);
			}
		}
		return invoiceReport;
	}

	/**
	 * params: the header keys (accountno, invoiceno, ... summaryTotalCost, imagepath) become report
	 * parameters; the lines are invoiceDataList (BILLING_COST + INVOICE_RATE_COST + CUSTOM_COST +
	 * NETSAVINGS), then operCostList and addOperCostList (CUSTOM_COST), each named by PRODUCTNM.
	 * Writes the PDF as attachment {invoiceno}.pdf.
	 */
	public void exportInvoiceForm(Map<String, Object> params, HttpServletRequest request, HttpServletResponse response) throws Exception {
		List<Map<String, ?>> lines = new ArrayList<>();
		addLines(lines, params.get("invoiceDataList"), "BILLING_COST", "INVOICE_RATE_COST", "CUSTOM_COST", "NETSAVINGS");
		addLines(lines, params.get("operCostList"), "CUSTOM_COST");
		addLines(lines, params.get("addOperCostList"), "CUSTOM_COST");

		// Each line becomes one detail row with the keys item and amount.
		JasperPrint jasperPrint = JasperFillManager.fillReport(getInvoiceReport(), new HashMap<String, Object>(params), new JRMapCollectionDataSource(lines));

		// The content type and header are set before the first byte is written, since headers
		// cannot change once the response is committed.
		response.setContentType("application/pdf");
		// Without invoiceno the file is named invoice.pdf.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + Objects.toString(params.get("invoiceno"), "invoice") + ".pdf\";");
		JasperExportManager.exportReportToPdfStream(jasperPrint, response.getOutputStream());
		response.getOutputStream().flush();
	}

	@SuppressWarnings("unchecked")
	private static void addLines(List<Map<String, ?>> lines, Object rows, String... costKeys) {
		if (rows == null) {
			return;
		}
		// Costs are summed as BigDecimal from their text form. A row with BILLING_COST 100.50,
		// NETSAVINGS -10 and no other cost keys gives 90.50. A missing key adds nothing, but a
		// non-numeric value throws NumberFormatException and stops the export.
		for (Map<String, Object> row : (List<Map<String, Object>>) rows) {
			BigDecimal amount = BigDecimal.ZERO;
			for (String key : costKeys) {
				if (row.get(key) != null) {
					amount = amount.add(new BigDecimal(row.get(key).toString()));
				}
			}
			Map<String, Object> line = new HashMap<>();
			// A row without PRODUCTNM gets an empty item name rather than "null".
			line.put("item", Objects.toString(row.get("PRODUCTNM"), ""));
			line.put("amount", amount);
			lines.add(line);
		}
	}

	/**
	 * Opens a file bundled under classpath:{location}{path}, e.g. ("/assets/img/tenant/csp-aws.png",
	 * "public"). Returns null when it is missing.
	 */
	public InputStream findInternalFiles(String path, String location, HttpServletRequest request) throws IOException {
		// location and path are joined as given, so with "public" the path must start with "/".
		ClassPathResource resource = new ClassPathResource(location + path);
		if (!resource.exists()) {
			LOGGER.error("internal file not found: {}", resource.getPath());
			return null;
		}
		return resource.getInputStream();
	}
}
