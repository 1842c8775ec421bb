/*
 * Fetches invoice PDFs through the controller as an invoice administrator and extracts their text
 * with PDFBox, so assertions are made on rendered strings such as amounts and product names.
 * Failure paths are reached in two ways: by pointing the controller's form path elsewhere with
 * reflection, and by asking for an unknown invoice. One test calls the PDF utility directly to
 * check the XML it builds from binding values.
 */
package io.welvitec.portal.site.invoice;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.StringReader;
import java.util.Collections;

import javax.servlet.http.Cookie;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.util.NestedServletException;
import org.xml.sax.InputSource;

import io.welvitec.portal.PortalTestSupport;
import io.welvitec.portal.site.invoice.web.InvoiceController;
import io.welvitec.portal.util.PdfUtils;
import io.welvitec.portal.util.ThrowExceptionMsg;

/** The two invoice PDFs of db/seed/tenant-invoice.sql, read back as text. */
public class InvoicePdfTest extends PortalTestSupport {

	/**
	 * Used only to swap its form path field.
	 */
	@Autowired
	private InvoiceController invoiceController;

	@Autowired
	private PdfUtils pdfUtils;

	private Cookie c;

	@Before
	public void signIn() throws Exception {
		c = login("tenant1", "invadmin", "admin1234!");
	}

	/**
	 * Requires HTTP 200 and application/pdf, then loads the bytes and returns the text of every
	 * page. The document is closed by try-with-resources.
	 */
	private String pdfText(String url) throws Exception {
		MvcResult r = mvc.perform(get(url).cookie(c)).andExpect(status().isOk()).andExpect(content().contentType("application/pdf")).andReturn();
		try (PDDocument doc = PDDocument.load(r.getResponse().getContentAsByteArray())) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/**
	 * The 10% tax on 250 is 25, and 250 + 25 = 275 is the grand total.
	 */
	@Test
	public void downloadPdfShowsLinesAndTotals() throws Exception {
		// 120.5 + 30.25 + 9.25 + OC 50 + AOC 40 = 250; custom costs present, so tax 10%
		assertThat(pdfText("/portal/invoice/downloadPdf/101/1/INV101-202611")).contains("INV101-202611", "Alpha Trading Co.",
				"Amazon Simple Storage Service", "$30.25", "Support hours", "$40", "$250", "$25", "$275");
	}

	@Test
	public void downloadPdfFailureAnswersThroughExceptionDownload() throws Exception {
		// The original value is kept and set back in finally, because the controller is a shared
		// bean.
		Object xsl = ReflectionTestUtils.getField(invoiceController, "pdfXslform");
		// With a path that does not exist the PDF build fails. The failure must come back as a 500
		// with a plain message body, not as a thrown exception.
		ReflectionTestUtils.setField(invoiceController, "pdfXslform", "/nonexistent/");
		try {
			mvc.perform(get("/portal/invoice/downloadPdf/101/1/INV101-202611").cookie(c))
					.andExpect(status().isInternalServerError()).andExpect(content().string("File download failed."));
		} finally {
			ReflectionTestUtils.setField(invoiceController, "pdfXslform", xsl);
		}
	}

	@Test
	public void pdfXmlKeepsAmpersandAndLessThan() throws Exception {
		// The value contains & and <, which must be escaped in XML. Parsing the result and finding
		// the original text shows the escaping round-trips.
		String xml = pdfUtils.setBindingParamToXmlString(Collections.singletonMap("companyNm", "A & B <Co>"));
		assertThat(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getDocumentElement().getTextContent()).contains("A & B <Co>");
	}

	/**
	 * 210 is 200 × 1.05. Adding OC 15 to 294 gives a base of 309, whose 10% VAT is 30.9, for 339.9
	 * in all.
	 */
	@Test
	public void exportPdfShowsLinesAndSubtotals() throws Exception {
		// (200 + 80) * 1.05 = 294, OC 15, VAT 10% = 30.9
		assertThat(pdfText("/portal/invoice/exportPdf/102/1/INV102-202611")).contains("INV102-202611", "No company name",
				"Amazon Relational Database Service", "210", "Backup service", "294", "30.9", "339.9");
	}

	@Test
	public void exportPdfOfUnknownInvoiceIsRefused() throws Exception {
		// MockMvc rethrows the handler's exception wrapped in NestedServletException, so its cause
		// is checked. Reaching the end without that exception fails the test.
		try {
			mvc.perform(get("/portal/invoice/exportPdf/101/1/NOPE").cookie(c));
		} catch (NestedServletException e) {
			assertThat(e.getCause()).isInstanceOf(ThrowExceptionMsg.class).hasMessage("Data not found");
			return;
		}
		throw new AssertionError("no error for an unknown invoice");
	}
}
