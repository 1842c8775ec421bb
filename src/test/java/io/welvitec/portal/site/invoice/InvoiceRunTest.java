package io.welvitec.portal.site.invoice;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

import io.welvitec.portal.PortalTestSupport;

/**
 * POST /portal/invoice/setInvoice for November 2026 on tenant1 (db/seed/tenant-cost.sql: 301 AWS,
 * 302 Azure, 303 without keys) with the stand-ins started; costs and invoice rows are read back and
 * compared with the sums of stubs/aws-usage.json and stubs/azure-usage.json.
 */
public class InvoiceRunTest extends PortalTestSupport {

	private static final JdbcTemplate TENANT = jdbc("tenant1");
	private static final JdbcTemplate MASTER = jdbc("masterdb");
	private static final String INVOICE_NO = "INV%d-" + LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"));

	private static JdbcTemplate jdbc(String db) {
		return new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3307/" + db, "portal", "portal"));
	}

	@Autowired
	private ThreadPoolTaskExecutor threadPoolTaskExecutor;

	/** Waits until the cost runs on the executor are done. */
	@After
	public void idle() throws Exception {
		while (threadPoolTaskExecutor.getActiveCount() > 0 || !threadPoolTaskExecutor.getThreadPoolExecutor().getQueue().isEmpty()) {
			Thread.sleep(200);
		}
	}

	/** Clears the project's rows (once earlier cost runs are done) and signs in. */
	private Cookie clear(int projectId) throws Exception {
		idle();
		for (String table : new String[] {"csp_invoice", "invoice_saving_aws_ri", "invoice_saving_aws_sp", "project_csp_cost", "project_csp_cost_detail"}) {
			TENANT.update("DELETE FROM " + table + " WHERE project_id = ?", projectId);
		}
		return login("tenant1", "costadmin", "admin1234!");
	}

	private void setInvoice(Cookie c, String body) throws Exception {
		mvc.perform(post("/portal/invoice/setInvoice").cookie(c).with(csrf()).contentType("application/json;charset=UTF-8").content(body))
				.andExpect(status().isOk());
	}

	private void run(int projectId) throws Exception {
		setInvoice(clear(projectId), "{\"startDay\":\"2026-11-01\",\"endDay\":\"2026-12-01\",\"tenantName\":\"tenant1\",\"projectId\":\"" + projectId + "\"}");
	}

	/** Costs are collected on the executor: waits until November has as many rows as expected. */
	private double cost(int projectId, String groupKey, int rows) throws Exception {
		String sql = "SELECT COUNT(*) FROM project_csp_cost WHERE project_id = ? AND group_key = ? AND cost_ymd BETWEEN '20261101' AND '20261130'";
		for (int i = 0; i < 120 && TENANT.queryForObject(sql, Integer.class, projectId, groupKey) != rows; i++) {
			Thread.sleep(500);
		}
		assertThat(TENANT.queryForObject(sql, Integer.class, projectId, groupKey)).isEqualTo(rows);
		return TENANT.queryForObject("SELECT ROUND(SUM(amount), 4) FROM project_csp_cost WHERE project_id = ? AND group_key = ? AND cost_ymd BETWEEN '20261101' AND '20261130'", Double.class, projectId, groupKey);
	}

	private double invoice(int projectId, String productnm) {
		return TENANT.queryForObject("SELECT ROUND(SUM(before_tax + custom_cost), 4) FROM csp_invoice WHERE project_id = ? AND invoiceno = ? AND productnm = ?",
				Double.class, projectId, String.format(INVOICE_NO, projectId), productnm);
	}

	@Test
	public void runCollectsCostsAndWritesInvoicesSkippingProjectsWithoutKeys() throws Exception {
		run(301);
		run(302);
		run(303);
		// AWS: 30 days of 1.248 + 0.3 + 0.126 + 0.05 + 0.0252 + 0.01, and 0.5 once (Route 53 on Nov 15)
		assertThat(cost(301, "SERVICE", 121)).isEqualTo(53.276);
		assertThat(cost(301, "REGION", 61)).isEqualTo(53.276);
		// Azure: 30 days of 2.4 + 0.15 + 0.12 + 0.2, from Nov 1 to Nov 30 only
		assertThat(cost(302, "SERVICE", 120)).isEqualTo(86.1);
		assertThat(cost(302, "REGION", 60)).isEqualTo(86.1);
		assertThat(TENANT.queryForObject("SELECT ROUND(SUM(before_tax), 4) FROM csp_invoice WHERE project_id = 301 AND productcode IS NULL", Double.class)).isEqualTo(53.276);
		assertThat(invoice(301, "Managed service")).isEqualTo(50.0);
		assertThat(TENANT.queryForObject("SELECT CONCAT(purchased_hours, ' ', total_actual_hours) FROM invoice_saving_aws_ri WHERE project_id = 301", String.class)).isEqualTo("720 600");
		assertThat(TENANT.queryForObject("SELECT CONCAT(total_commitment, ' ', used_commitment) FROM invoice_saving_aws_sp WHERE project_id = 301", String.class)).isEqualTo("30 27");
		assertThat(TENANT.queryForList("SELECT CONCAT(productcode, ' ', productnm, ' ', custom_cost) FROM csp_invoice WHERE project_id = 302", String.class))
				.containsExactly("OC Azure support 60.0000");
		idle();
		assertThat(TENANT.queryForObject("SELECT (SELECT COUNT(*) FROM project_csp_cost WHERE project_id = 303) + (SELECT COUNT(*) FROM csp_invoice WHERE project_id = 303)", Integer.class)).isZero();
	}

	/**
	 * "EC2 - Other" is merged into the EC2 compute row, data transfer is taken out of each service and
	 * billed on its own row, a "0" item gives no row, and an issued invoice is not written twice.
	 */
	@Test
	public void ec2RowsMergeAndDataTransferGetsItsOwnRow() throws Exception {
		run(301);
		assertThat(invoice(301, "Amazon Elastic Compute Cloud - Compute")).isEqualTo(46.44); // 37.44 + 12.78 - 3.78
		assertThat(invoice(301, "Amazon Simple Storage Service")).isEqualTo(1.5); // 2.256 - 0.756
		assertThat(invoice(301, "Data Transfer")).isEqualTo(4.536); // 3.78 + 0.756
		assertThat(TENANT.queryForObject("SELECT COUNT(*) FROM csp_invoice WHERE project_id = 301 AND productnm IN ('EC2 - Other', 'Free consulting')", Integer.class)).isZero();
		int rows = TENANT.queryForObject("SELECT COUNT(*) FROM csp_invoice WHERE project_id = 301", Integer.class);
		setInvoice(login("tenant1", "costadmin", "admin1234!"), "{\"startDay\":\"2026-11-01\",\"endDay\":\"2026-12-01\",\"tenantName\":\"tenant1\",\"projectId\":\"301\"}");
		assertThat(TENANT.queryForObject("SELECT COUNT(*) FROM csp_invoice WHERE project_id = 301", Integer.class)).isEqualTo(rows);
	}

	/** Over October and November each month's service cost loses that month's data transfer only. */
	@Test
	public void twoMonthsTakeOutEachMonthsOwnDataTransfer() throws Exception {
		setInvoice(clear(301), "{\"startDay\":\"2026-10-01\",\"endDay\":\"2026-12-01\",\"tenantName\":\"tenant1\",\"projectId\":\"301\"}");
		assertThat(invoice(301, "Amazon Simple Storage Service")).isEqualTo(3.05); // 61 days of 0.05
		assertThat(invoice(301, "Data Transfer")).isEqualTo(9.2232); // 61 days of 0.126 + 0.0252
	}

	/** Keys the cost service refuses: no invoice rows, so a later run can still bill the month. */
	@Test
	public void failedCostQueryWritesNoInvoice() throws Exception {
		String key = TENANT.queryForObject("SELECT access_key FROM project_csp WHERE project_id = 301", String.class);
		String other = TENANT.queryForObject("SELECT access_key FROM project_csp WHERE project_id = 302", String.class);
		TENANT.update("UPDATE project_csp SET access_key = ? WHERE project_id = 301", other);
		try {
			run(301);
		} finally {
			TENANT.update("UPDATE project_csp SET access_key = ? WHERE project_id = 301", key);
		}
		assertThat(TENANT.queryForObject("SELECT COUNT(*) FROM csp_invoice WHERE project_id = 301", Integer.class)).isZero();
	}

	/** The USD rate is the master's current rate; without one, today's last rate in the history. */
	@Test
	public void usdRateComesFromCurrentRateElseTodaysHistory() throws Exception {
		run(302);
		String current = MASTER.queryForObject("SELECT deal_bas_r FROM currency_info WHERE cur_unit = 'USD'", String.class);
		assertThat(TENANT.queryForObject("SELECT exchange_rate FROM csp_invoice WHERE project_id = 302", String.class)).isEqualTo(current);
		MASTER.update("INSERT INTO currency_hist (cur_unit, deal_bas_r, create_de) VALUES ('USD', '1,234.5', ?)", LocalDate.now() + " 00:00:00");
		Cookie c = clear(302);
		MASTER.update("UPDATE currency_info SET cur_unit = 'USD_TEST' WHERE cur_unit = 'USD'");
		try {
			setInvoice(c, "{\"startDay\":\"2026-11-01\",\"endDay\":\"2026-12-01\",\"tenantName\":\"tenant1\",\"projectId\":\"302\"}");
		} finally {
			MASTER.update("UPDATE currency_info SET cur_unit = 'USD' WHERE cur_unit = 'USD_TEST'");
		}
		String today = MASTER.queryForObject("SELECT deal_bas_r FROM currency_hist WHERE cur_unit = 'USD' AND LEFT(REPLACE(create_de, '-', ''), 8) = ? ORDER BY currency_seq DESC LIMIT 1",
				String.class, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
		MASTER.update("DELETE FROM currency_hist WHERE deal_bas_r = '1,234.5'");
		assertThat(TENANT.queryForObject("SELECT exchange_rate FROM csp_invoice WHERE project_id = 302", String.class)).isEqualTo(today);
	}
}
