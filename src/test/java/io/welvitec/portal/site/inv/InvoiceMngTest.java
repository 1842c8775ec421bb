/*
 * Exercises the invoice management pages and JSON endpoints as an invoice administrator and checks
 * the results in the tenant1 database through a separate JdbcTemplate. All tests share the seeded
 * invoices, so tests that change rows restore them in finally blocks or by posting the original
 * values back. The settlement test reaches behind the Spring proxies to swap a service's company
 * setting and the billing client's endpoint. It then reads back what the billing endpoint
 * received.
 */
package io.welvitec.portal.site.inv;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.ui.ModelMap;
import org.springframework.web.client.RestTemplate;

import io.welvitec.portal.PortalTestSupport;
import io.welvitec.portal.site.inv.svc.InvoiceMngService;
import io.welvitec.portal.site.onpremise.cj.svc.CjBillingCustomerService;
import io.welvitec.portal.site.web.cmmn.PaginationInfo;

/**
 * /portal/inv/* as invadmin on the invoices of db/seed/tenant-invoice.sql (projects 101 and 102, six
 * months each); rows changed here are put back.
 */
public class InvoiceMngTest extends PortalTestSupport {

	/**
	 * Opens its own connection to the tenant1 database, apart from the application's DataSources.
	 * It is static so the static paymentAt helper can use it.
	 */
	private static final JdbcTemplate TENANT = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3307/tenant1", "portal", "portal"));

	@Autowired
	private InvoiceMngService invoiceMngService;

	@Autowired
	private CjBillingCustomerService cjBillingCustomerService;

	/**
	 * Session cookie from the login done before each test.
	 */
	private Cookie c;

	@Before
	public void signIn() throws Exception {
		c = login("tenant1", "invadmin", "admin1234!");
	}

	/**
	 * Posts JSON with the session and a CSRF token, requires HTTP 200 and returns the body. The
	 * business result code ("0000", "1000", "3000") is therefore read from the JSON, not from the
	 * HTTP status.
	 */
	private String postJson(String path, String body) throws Exception {
		return mvc.perform(post("/portal/inv/" + path).cookie(c).with(csrf()).contentType("application/json;charset=UTF-8").content(body))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	/**
	 * An invoice number has many rows, and MAX reduces their payment status to one value.
	 */
	private static String paymentAt(String invoiceno) {
		return TENANT.queryForObject("SELECT MAX(payment_at) FROM csp_invoice WHERE invoiceno = ?", String.class, invoiceno);
	}

	@Test
	public void listPagesThroughTheProjectsInvoices() throws Exception {
		// Six invoices with a page size of 4 make ceil(6/4) = 2 pages. Page 2 holds the remaining
		// two, the oldest, in descending invoice number.
		ModelMap m = mvc.perform(get("/portal/inv/selectInvoiceMngList").cookie(c).param("projectId", "101").param("pageSize", "4").param("pageIndex", "2"))
				.andExpect(view().name("welvitec/inv/selectInvoiceMngList")).andReturn().getModelAndView().getModelMap();
		assertThat(m.get("totCnt")).isEqualTo(6);
		assertThat(((PaginationInfo) m.get("paginationInfo")).getTotalPageCount()).isEqualTo(2);
		// The rows are keyed by upper-case column names.
		assertThat((List<Map<String, Object>>) m.get("invoiceList")).extracting(row -> row.get("INVOICENO")).containsExactly("INV101-202607", "INV101-202606");
	}

	@Test
	public void editAndViewPagesShowTheThreeLists() throws Exception {
		// The edit page and the view page take the same parameters. Each must fill three invoice
		// data rows, one operation cost and one additional operation cost, and show their names.
		for (String[] page : new String[][] {{"regUptInvoiceMng", "welvitec/inv/regUptInvoiceMng"}, {"viewInvoiceInfo", "welvitec/inv/invoice_modify_info"}}) {
			MvcResult r = mvc.perform(get("/portal/inv/" + page[0]).cookie(c).param("project_id", "101").param("csp_id", "1").param("invoiceno", "INV101-202611"))
					.andExpect(view().name(page[1])).andReturn();
			ModelMap m = r.getModelAndView().getModelMap();
			assertThat((List<?>) m.get("invoiceDataList")).hasSize(3);
			assertThat((List<?>) m.get("operCostList")).hasSize(1);
			assertThat((List<?>) m.get("addOperCostList")).hasSize(1);
			assertThat(r.getResponse().getContentAsString()).contains("Data Transfer", "Managed service", "Support hours");
		}
	}

	@Test
	public void saveSetsCustomCostAndReplacesAdditionalCosts() throws Exception {
		// The custom cost goes on a cloud line (productcode NULL), chosen by its smallest sequence
		// number.
		int seq = TENANT.queryForObject("SELECT MIN(invoice_seq) FROM csp_invoice WHERE invoiceno = 'INV102-202611' AND productcode IS NULL", Integer.class);
		// The same head serves the save and the restore in finally. The start date is sent with
		// dashes and read back below without them.
		String head = "{\"project_id\":\"102\",\"csp_id\":\"1\",\"invoiceno\":\"INV102-202611\",\"invoicedate\":\"20261201\",\"startdate\":\"2026-11-01\",\"enddate\":\"20261130\","
				+ "\"customCostList\":[{\"customItemId\":\"" + seq + "\",\"customItemCost\":\"";
		try {
			// The cost "1,200" has a thousands separator and must be stored as 1200. Of the two
			// additional costs, the one with cost 0 must not be written, which leaves Migration as
			// the only AOC row.
			assertThat(postJson("saveInvoiceMng", head + "1,200\"}],\"addOperCostList\":[{\"addOperItemNm\":\"Migration\",\"addOperItemQy\":\"2\","
					+ "\"addOperItemUntpc\":\"50\",\"addOperItemCost\":\"100\"},{\"addOperItemNm\":\"Skipped\",\"addOperItemCost\":\"0\"}]}")).contains("\"0000\"");
			assertThat(TENANT.queryForObject("SELECT custom_cost FROM csp_invoice WHERE invoice_seq = ?", BigDecimal.class, seq)).isEqualByComparingTo("1200");
			assertThat(TENANT.queryForList("SELECT CONCAT(productnm, ' ', custom_cost, ' ', startdate) FROM csp_invoice WHERE invoiceno = 'INV102-202611' AND productcode = 'AOC'", String.class))
					.containsExactly("Migration 100.0000 20261101");
		} finally {
			// Posting a zero cost and an empty additional list puts the invoice back as it was for
			// the other tests.
			postJson("saveInvoiceMng", head + "0\"}],\"addOperCostList\":[]}");
		}
		// An empty body gets code 1000 with a parameter error, still inside an HTTP 200 response.
		assertThat(postJson("saveInvoiceMng", "{}")).contains("\"1000\"", "PARAMETER ERROR");
	}

	/** A malformed amount fails the save as a whole: the custom cost and the additional costs stay as they were. */
	@Test
	public void failedSaveChangesNothing() throws Exception {
		// Snapshot of the OC and AOC rows, compared in full after the failed save.
		String rows = "SELECT CONCAT(productnm, ' ', custom_cost) FROM csp_invoice WHERE invoiceno = 'INV101-202611' AND productcode IN ('OC', 'AOC') ORDER BY invoice_seq";
		List<String> before = TENANT.queryForList(rows, String.class);
		int seq = TENANT.queryForObject("SELECT invoice_seq FROM csp_invoice WHERE invoiceno = 'INV101-202611' AND productcode = 'OC'", Integer.class);
		// "1O0" contains the letter O, so its amount can't be parsed and the save answers 3000.
		// The check below shows the custom cost 99 sent in the same request was not kept either.
		assertThat(postJson("saveInvoiceMng", "{\"project_id\":\"101\",\"csp_id\":\"1\",\"invoiceno\":\"INV101-202611\",\"invoicedate\":\"20261201\",\"startdate\":\"20261101\","
				+ "\"enddate\":\"20261130\",\"customCostList\":[{\"customItemId\":\"" + seq + "\",\"customItemCost\":\"99\"}],"
				+ "\"addOperCostList\":[{\"addOperItemNm\":\"Broken\",\"addOperItemCost\":\"1O0\"}]}")).contains("\"3000\"");
		assertThat(TENANT.queryForList(rows, String.class)).isEqualTo(before).contains("Support hours 40.0000");
	}

	@Test
	public void statusStepsAsTheServiceAllows() throws Exception {
		// Resets the invoice to N so the steps start from a known status.
		TENANT.update("UPDATE csp_invoice SET payment_at = 'N' WHERE invoiceno = 'INV102-202608'");
		String step = "{\"project_id\":102,\"csp_id\":1,\"invoiceno\":\"INV102-202608\",\"payment_at\":\"%s\"}";
		// Going straight from N to Y is refused with code 1000, while N to P and then P back to N
		// are both accepted.
		assertThat(postJson("updateInvoiceStatus", String.format(step, "Y"))).contains("\"1000\"", "Invoice status not valid!");
		assertThat(postJson("updateInvoiceStatus", String.format(step, "P"))).contains("\"0000\"");
		assertThat(paymentAt("INV102-202608")).isEqualTo("P");
		assertThat(postJson("updateInvoiceStatus", String.format(step, "N"))).contains("\"0000\"");
		assertThat(paymentAt("INV102-202608")).isEqualTo("N");
		// a settled invoice stays settled
		assertThat(postJson("updateInvoiceStatus", "{\"project_id\":101,\"csp_id\":1,\"invoiceno\":\"INV101-202609\",\"payment_at\":\"N\"}")).contains("\"1000\"");
		assertThat(paymentAt("INV101-202609")).isEqualTo("Y");
	}

	/** Company CJ: P -> Y sends the month's and the previous month's amounts to the stand-in stubs/cj.py. */
	@Test
	public void cjSettlementSendsAmountsAndRollsBackOnFailure() throws Exception {
		// getTargetObject unwraps any proxy, so the fields set below belong to the instances that
		// do the work.
		Object service = AopTestUtils.getTargetObject(invoiceMngService);
		Object cj = AopTestUtils.getTargetObject(cjBillingCustomerService);
		// The original values are kept here and restored in finally.
		Object company = ReflectionTestUtils.getField(service, "masterCompanyName");
		Object endpoint = ReflectionTestUtils.getField(cj, "billingEndpoint");
		String settle = "{\"project_id\":101,\"csp_id\":1,\"invoiceno\":\"INV101-202610\",\"payment_at\":\"Y\"}";
		// Settlement is tested from status P, so the invoice is set to P before the test and again
		// afterwards.
		TENANT.update("UPDATE csp_invoice SET payment_at = 'P' WHERE invoiceno = 'INV101-202610'");
		ReflectionTestUtils.setField(service, "masterCompanyName", "CJ");
		try {
			// With this endpoint the billing call fails. The save must answer 3000 and the status
			// must stay P, so the status change is not kept when the call fails.
			ReflectionTestUtils.setField(cj, "billingEndpoint", "http://127.0.0.1:9");
			assertThat(postJson("updateInvoiceStatus", settle)).contains("\"3000\"");
			assertThat(paymentAt("INV101-202610")).isEqualTo("P");

			ReflectionTestUtils.setField(cj, "billingEndpoint", endpoint);
			assertThat(postJson("updateInvoiceStatus", settle)).contains("\"0000\"");
			assertThat(paymentAt("INV101-202610")).isEqualTo("Y");
			// The billing endpoint lists what it received under /_received, and the last entry is
			// this settlement. Amounts arrive rounded to whole units, for example 146.75 as "147".
			List<Map<String, Map<String, Object>>> received = new RestTemplate().getForObject(endpoint + "/_received", List.class);
			// 146.75 and (previous month) 142.75, no VAT
			assertThat(received.get(received.size() - 1).get("body")).containsEntry("BILL_YM", "202610")
					.containsEntry("CD_CUST", "C0001").containsEntry("CUR_AMT_SUPPLY", "147").containsEntry("PRE_AMT_SUPPLY", "143");
		} finally {
			ReflectionTestUtils.setField(service, "masterCompanyName", company);
			ReflectionTestUtils.setField(cj, "billingEndpoint", endpoint);
			// Puts the status back to P whatever the outcome, ready for the next run.
			TENANT.update("UPDATE csp_invoice SET payment_at = 'P' WHERE invoiceno = 'INV101-202610'");
		}
	}
}
