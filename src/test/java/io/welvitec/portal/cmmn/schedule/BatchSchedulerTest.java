/*
 * Calls each BatchScheduler run directly, the way the scheduler would, and checks what it wrote to
 * the tenant1 or master tables or what it returned. The seeded tables are read through plain
 * JdbcTemplates, and the cost and budget cases first clear the rows they check. Two cases replace
 * private fields of the scheduler or its CloudWatch service with ReflectionTestUtils and put the
 * old values back in a finally block. The local servers on fixed ports feed the runs and record
 * the calls they receive.
 */
package io.welvitec.portal.cmmn.schedule;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import com.amazonaws.SdkClientException;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import io.welvitec.portal.PortalTestSupport;
import io.welvitec.portal.util.EncryptUtil;

/**
 * Each scheduled run called as the scheduler calls it, on tenant1 (projects 201 and 202 of
 * db/seed/tenant-batch.sql) with the stand-ins started; the rows it wrote are read back.
 */
public class BatchSchedulerTest extends PortalTestSupport {

	private static final JdbcTemplate TENANT = jdbc("tenant1");
	private static final JdbcTemplate MASTER = jdbc("masterdb");
	/**
	 * Six digits, year then month, matching the CONCAT(cost_year, cost_month) and
	 * CONCAT(project_year, project_month) checks.
	 */
	private static final String THIS_MONTH = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));

	@Autowired
	private BatchScheduler batchScheduler;

	private static JdbcTemplate jdbc(String db) {
		return new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3307/" + db, "portal", "portal"));
	}

	@Test
	public void costRunWritesCostsOfEveryProject() throws Exception {
		// Cleared first, so any rows found afterwards were written by this run.
		TENANT.update("DELETE FROM project_csp_cost WHERE project_id IN (201, 202)");
		batchScheduler.costSchedulerRun();
		// DISTINCT gives one entry per project however many cost rows it got.
		assertThat(TENANT.queryForList("SELECT DISTINCT project_id FROM project_csp_cost WHERE project_id IN (201, 202) ORDER BY 1", Integer.class)).containsExactly(201, 202);
	}

	/** A project of its own (2121, AWS and Azure) whose keys don't decrypt keeps the costs it had. */
	@Test
	public void costRunKeepsCostsOfAProjectItCannotRead() throws Exception {
		TENANT.update("INSERT INTO project (project_id, company_id, project_nm, use_yn) VALUES (2121, 'WELVITEC', 'Bad keys', 'Y')");
		// One csp row each for csp 1 and 3, with access and secret keys of 24 "A" characters that
		// don't decrypt.
		TENANT.update("INSERT INTO project_csp (project_id, csp_id, csp_account, access_key, secret_key) SELECT 2121, csp_id, 'x', REPEAT('A', 24), REPEAT('A', 24) FROM csp WHERE csp_id IN (1, 3)");
		// One cost row per csp for today, amount 5, giving two rows.
		TENANT.update("INSERT INTO project_csp_cost (project_id, csp_id, cost_year, cost_month, cost_day, amount) SELECT 2121, csp_id, DATE_FORMAT(CURDATE(), '%Y'), DATE_FORMAT(CURDATE(), '%m'), DATE_FORMAT(CURDATE(), '%d'), 5 FROM project_csp WHERE project_id = 2121");
		try {
			batchScheduler.costSchedulerRun();
			// Still exactly the two cost rows inserted above.
			assertThat(TENANT.queryForObject("SELECT COUNT(*) FROM project_csp_cost WHERE project_id = 2121", Integer.class)).isEqualTo(2);
		} finally {
			// Costs and csp rows are deleted before the project row they belong to.
			for (String table : new String[] { "project_csp_cost", "project_csp", "project" }) {
				TENANT.update("DELETE FROM " + table + " WHERE project_id = 2121");
			}
		}
	}

	@Test
	public void forecastRunWritesNextMonth() throws Exception {
		TENANT.update("DELETE FROM project_csp_forecastcost WHERE project_id IN (201, 202)");
		batchScheduler.forecastCostSchedulerRun();
		// Next month in the same six-digit form the forecast rows are keyed by.
		String next = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"));
		assertThat(TENANT.queryForList("SELECT DISTINCT project_id FROM project_csp_forecastcost WHERE CONCAT(cost_year, cost_month) = ? AND project_id IN (201, 202) ORDER BY 1", Integer.class, next)).containsExactly(201, 202);
	}

	/** Project 201 is over its 1 USD budget, 202 far under its budget: only 201 is notified. */
	@Test
	public void budgetRunNotifiesOnlyExceededBudgets() throws Exception {
		// The cost run comes first so this month's costs exist for the budget check.
		batchScheduler.costSchedulerRun();
		TENANT.update("DELETE FROM budget_notification WHERE project_id IN (201, 202)");
		Map<String, Object> rmap = batchScheduler.costBudgetAlarmSchedulerRun();
		// queryForMap throws unless exactly one notification row exists for 201 this month.
		Map<String, Object> row = TENANT.queryForMap("SELECT seq, amount FROM budget_notification WHERE project_id = 201 AND CONCAT(project_year, project_month) = ?", THIS_MONTH);
		Double cost = TENANT.queryForObject("SELECT SUM(amount) FROM project_csp_cost WHERE project_id = 201 AND group_key = 'SERVICE' AND CONCAT(cost_year, cost_month) = ?", Double.class, THIS_MONTH);
		// The stored amount must equal the exact expansion of the double sum. For example, new
		// BigDecimal(0.1) prints 0.1000000000000000055511151231257827021181583404541015625, not
		// 0.1.
		assertThat(row.get("amount")).isEqualTo(new BigDecimal(cost).toString());
		assertThat(TENANT.queryForObject("SELECT COUNT(*) FROM budget_notification WHERE project_id = 202", Integer.class)).isZero();
		// The result map key is "listAlarm", tenant, notification seq, project id and month,
		// joined with double underscores.
		assertThat(rmap).containsKey("listAlarm__tenant1__" + row.get("seq") + "__201__" + THIS_MONTH);
	}

	@Test
	public void cloudWatchAlarmRunWritesOneNotificationPerAlarm() throws Exception {
		TENANT.update("DELETE FROM notification WHERE instance_id LIKE 'i-0batch%'");
		batchScheduler.cloudWatchAlarmSchedulerRun();
		// ORDER BY 1 fixes the order; exactly one ALARM notification per batch instance.
		assertThat(TENANT.queryForList("SELECT CONCAT(instance_id, ' ', al_nm, ' ', status) FROM notification WHERE instance_id LIKE 'i-0batch%' ORDER BY 1", String.class))
				.containsExactly("i-0batch000000000001 cpu-high-i-0batch000000000001 ALARM", "i-0batch000000000002 status-check-i-0batch000000000002 ALARM");
	}

	@Test
	public void alarmSendRunListsUnsentAlarmsWithTheirUsers() throws Exception {
		// alarm_send_at N marks the notification as not yet sent.
		TENANT.update("INSERT INTO notification (instance_id, project_region_seq, al_nm, status, alarm_send_at) VALUES ('i-0batch000000000002', 202, 'send-test', 'ALARM', 'N')");
		// The row just inserted is taken to be the one with the highest seq.
		Integer seq = TENANT.queryForObject("SELECT MAX(seq) FROM notification", Integer.class);
		Map<String, Object> rmap = batchScheduler.cloudWatchAlarmSendRun();
		// The key carries tenant, seq, instance id and project_region_seq. Its list must include
		// user 8 with the inserted alarm name.
		assertThat(rmap.get("listAlarm__tenant1__" + seq + "__i-0batch000000000002__202")).asList()
				.extracting("user_id", "al_nm").contains(org.assertj.core.groups.Tuple.tuple(8, "send-test"));
	}

	/**
	 * Keys that don't decrypt with this encrypt.aeskey: no call goes out with the default chain's keys
	 * (the stand-in's account, from pom.xml).
	 * Keys encrypted with it (the stand-in's account) read the history.
	 */
	@Test
	public void alarmHistoryRunCallsOnlyWithKeysThatDecrypt() throws Exception {
		// getTargetObject unwraps a Spring proxy, so the key fields are read and set on the real
		// service.
		Object service = AopTestUtils.getTargetObject(ReflectionTestUtils.getField(batchScheduler, "cloudWatchService"));
		Object accessKey = ReflectionTestUtils.getField(service, "historyAccessKey");
		Object secretKey = ReflectionTestUtils.getField(service, "historySecretKey");
		// Baseline count; the checks below compare against it.
		long calls = historyCalls();
		// A key value that doesn't decrypt with the configured key. The run must throw
		// SdkClientException without sending a history call.
		ReflectionTestUtils.setField(service, "historyAccessKey", "YWJj");
		ReflectionTestUtils.setField(service, "historySecretKey", "YWJj");
		try {
			assertThatThrownBy(() -> batchScheduler.cloudWatchAlarmHistorySchedulerRun()).isInstanceOf(SdkClientException.class);
			assertThat(historyCalls()).isEqualTo(calls);

			// Encrypted with the key in use, so the run can decrypt them and make its call.
			ReflectionTestUtils.setField(service, "historyAccessKey", EncryptUtil.encryptAESThymeleaf("AKIAPORTALSTUB"));
			ReflectionTestUtils.setField(service, "historySecretKey", EncryptUtil.encryptAESThymeleaf("stub-secret"));
			batchScheduler.cloudWatchAlarmHistorySchedulerRun();
			// Exactly one more DescribeAlarmHistory call in us-east-1.
			assertThat(historyCalls()).isEqualTo(calls + 1);
		} finally {
			// The original keys go back even if a check fails, so later cases see the configured
			// values.
			ReflectionTestUtils.setField(service, "historyAccessKey", accessKey);
			ReflectionTestUtils.setField(service, "historySecretKey", secretKey);
		}
	}

	private static long historyCalls() {
		// Reads the calls recorded by the local server on port 9106 and counts
		// DescribeAlarmHistory calls made to us-east-1.
		return Arrays.stream(new RestTemplate().getForObject("http://127.0.0.1:9106/_received", Map[].class))
				.filter(call -> "DescribeAlarmHistory".equals(call.get("action")) && "us-east-1".equals(call.get("region"))).count();
	}

	@Test
	public void statsRunFillsNextYearEveryFiveMinutes() throws Exception {
		// Next year, so rows of the current year are left alone.
		String year = Integer.toString(LocalDate.now().getYear() + 1);
		MASTER.update("DELETE FROM stats_datetime WHERE stats_year = ?", year);
		// One row per five minutes: days × 24 × 12. For example, 365 days give 105120 rows and 366
		// give 105408.
		int rows = LocalDate.of(Integer.parseInt(year), 12, 31).getDayOfYear() * 24 * 12;
		// The run reports the rows it inserted under insertCount, which must equal the count found
		// in the table.
		assertThat(batchScheduler.saveStatsDatetime()).containsEntry("insertCount", rows);
		assertThat(MASTER.queryForObject("SELECT COUNT(*) FROM stats_datetime WHERE stats_year = ?", Integer.class, year)).isEqualTo(rows);
	}

	@Test
	public void currencyRunSavesRatesAndHistory() throws Exception {
		int hist = MASTER.queryForObject("SELECT COUNT(*) FROM currency_hist", Integer.class);
		// USD is set to '1' first, so the check below shows the run overwrote it.
		MASTER.update("UPDATE currency_info SET deal_bas_r = '1' WHERE cur_unit = 'USD'");
		batchScheduler.currencySchedulerRun();
		// Rates are stored as text with their thousands separator, such as "1,467.15".
		assertThat(MASTER.queryForObject("SELECT deal_bas_r FROM currency_info WHERE cur_unit = 'USD'", String.class)).isEqualTo("1,467.15");
		assertThat(MASTER.queryForObject("SELECT deal_bas_r FROM currency_info WHERE cur_unit = 'JPY'", String.class)).isEqualTo("939.5");
		// The run also adds history rows.
		assertThat(MASTER.queryForObject("SELECT COUNT(*) FROM currency_hist", Integer.class)).isGreaterThan(hist);
	}

	/** Another host named as the active batch host, and not answering: nothing runs here. */
	@Test
	public void runsSkippedWhenAnotherActiveHostDoesNotAnswer() throws Exception {
		ReflectionTestUtils.setField(batchScheduler, "batchActiveHost", "127.0.0.2");
		ReflectionTestUtils.setField(batchScheduler, "batchActivePort", "9");
		try {
			assertThat(batchScheduler.costSchedulerRun()).isNull();
		} finally {
			// Restored to the local host and port 8080 for the other cases.
			ReflectionTestUtils.setField(batchScheduler, "batchActiveHost", "127.0.0.1");
			ReflectionTestUtils.setField(batchScheduler, "batchActivePort", "8080");
		}
	}
}
