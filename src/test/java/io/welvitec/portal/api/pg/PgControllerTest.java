/*
 * Drives the payment endpoints under /api/pg through MockMvc as tenant1's payadmin and checks each
 * reply's errorCode. Most cases first rewrite tenant1's subscription row with row(...), then post
 * JSON, then read columns back from the master database with one(...). This lets a case assert
 * both what the controller answered and what it stored. Counts of history and billing rows are
 * taken before a call so the check afterwards compares against them rather than a fixed number.
 */
package io.welvitec.portal.api.pg;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;

/** /api/pg/* as payadmin of tenant1 against the payment gateway stand-in (stubs/payment.py, always unpaid). */
public class PgControllerTest extends PgTestSupport {

	/**
	 * Format template whose %s takes a column or SQL expression: String.format(T1, "status") reads
	 * tenant1's status, and CONCAT(...) packs several columns into one string such as "Y|300|Y".
	 */
	private static final String T1 = "SELECT %s FROM tenant_setle_info WHERE tenant_id = 'tenant1'";

	/**
	 * Session cookie from the sign-in, taken again before each case by signIn.
	 */
	private Cookie c;

	@Before
	public void signIn() throws Exception {
		c = login("tenant1", "payadmin", "admin1234!");
	}

	@Test
	public void saveTenantSetleInfo() throws Exception {
		// A cycle of "X" is answered with errorCode 1000.
		post(c, "/saveTenantSetleInfo", "{\"cycle\":\"X\",\"productcode\":\"P001\",\"amount\":\"10\"}").andExpect(code("1000"));
		row("tenant1", null, null, null); // new: inserted awaiting payment, a status in the body is not taken
		// With no row left by the line above, this save succeeds, yet the status read back
		// afterwards is "I" and not the posted "Y".
		post(c, "/saveTenantSetleInfo", "{\"cycle\":\"M\",\"productcode\":\"P002\",\"amount\":\"30\",\"status\":\"Y\"}").andExpect(code("0000"));
		assertEquals("I", one(String.format(T1, "status")));
		row("tenant1", "Y", "N", "20261231"); // active: updated, the old row goes to the history
		// The history count is taken before the update so the last check can expect exactly one
		// more row.
		String hist = one("SELECT COUNT(*) FROM tenant_setle_info_hist WHERE tenant_id = 'tenant1'");
		post(c, "/saveTenantSetleInfo", "{\"cycle\":\"Y\",\"productcode\":\"P002\",\"amount\":\"300\"}").andExpect(code("0000"));
		// The update writes the posted cycle and amount and leaves status at Y.
		assertEquals("Y|300|Y", one(String.format(T1, "CONCAT(cycle, '|', amount, '|', status)")));
		assertEquals(Integer.parseInt(hist) + 1, Integer.parseInt(one("SELECT COUNT(*) FROM tenant_setle_info_hist WHERE tenant_id = 'tenant1'")));
	}

	@Test
	public void selectTenantSetleInfo() throws Exception {
		row("tenant1", "Y", "N", "20261231");
		// An active row yields isTenantSetleInfo "true"; the same call after the row is deleted
		// yields "false".
		mvc.perform(get("/api/pg/selectTenantSetleInfo").cookie(c)).andExpect(jsonPath("$.isTenantSetleInfo").value("true"));
		row("tenant1", null, null, null);
		mvc.perform(get("/api/pg/selectTenantSetleInfo").cookie(c)).andExpect(jsonPath("$.isTenantSetleInfo").value("false"));
	}

	@Test
	public void subscribeCustomers() throws Exception {
		// one() runs the DELETE too: execute returns false for an update count, so it returns
		// null. This clears any card so the subscribe call has to store a new one.
		one("DELETE FROM tenant_creditcard WHERE tenant_id = 'tenant1'");
		post(c, "/iamport/subscribe/customers", "{\"HBRD_SE\":\"HOME\",\"card_number\":\"4000-0000-0000-0001\",\"expiry\":\"2029-12\",\"birth\":\"800101\",\"pwd_2digit\":\"12\"}")
				.andExpect(code("0000"));
		// The stored card keeps the posted HBRD_SE and gets cardcode 361.
		assertEquals("HOME|361", one("SELECT CONCAT(hbrd_se, '|', cardcode) FROM tenant_creditcard WHERE tenant_id = 'tenant1'"));
	}

	/** The gateway answers unpaid: the subscription stays unpaid and nothing is billed. */
	@Test
	public void paymentsCompleteUnpaid() throws Exception {
		// An unpaid row with a null end date, so row() also leaves start_date null.
		row("tenant1", "I", "N", null);
		// Billing count taken first, so the later check shows no billing row was added.
		String bills = one("SELECT COUNT(*) FROM billing_hist WHERE tenant_id = 'tenant1'");
		// A success flag of "true" with an unpaid gateway answer gives 9000.
		post(c, "/iamport/payments/complete", "{\"success\":\"true\",\"card_number\":\"400000******0001\"}").andExpect(code("9000"));
		assertEquals("I", one(String.format(T1, "status")));
		assertEquals(bills, one("SELECT COUNT(*) FROM billing_hist WHERE tenant_id = 'tenant1'"));
		// A success flag of "false" gives 4000.
		post(c, "/iamport/payments/complete", "{\"success\":\"false\",\"card_number\":\"400000******0001\"}").andExpect(code("4000"));
	}

	@Test
	public void changeCard() throws Exception {
		// Changing to the 510000 card stores cardcode 366 and keeps hbrd_se HOME.
		post(c, "/iamport/changeCard", "{\"success\":\"true\",\"card_number\":\"510000******0002\"}").andExpect(code("0000"));
		assertEquals("HOME|366", one("SELECT CONCAT(hbrd_se, '|', cardcode) FROM tenant_creditcard WHERE tenant_id = 'tenant1'"));
	}

	@Test
	public void saveCancelSubscription() throws Exception {
		row("tenant1", "Y", "N", "20261231");
		// An unknown cancellation code is refused with 1000.
		post(c, "/saveCancelSubscription", "{\"cancCd\":\"CANC99\"}").andExpect(code("1000"));
		// A known code is accepted: status stays Y, cancel_at becomes Y and canc_cd is stored.
		post(c, "/saveCancelSubscription", "{\"cancCd\":\"CANC01\"}").andExpect(code("0000"));
		assertEquals("Y|Y|CANC01", one(String.format(T1, "CONCAT(status, '|', cancel_at, '|', canc_cd)")));
		// Cancelling an already cancelled row gives 2000.
		post(c, "/saveCancelSubscription", "{\"cancCd\":\"CANC01\"}").andExpect(code("2000"));
	}

	@Test
	public void saveChangeSubscription() throws Exception {
		row("tenant1", "Y", "Y", "20261231"); // cancelled within the period: taken back, next cycle changed
		// Only next_cycle takes the posted value; the row is active again with cancel_at reset to
		// N.
		post(c, "/saveChangeSubscription", "{\"nextCycle\":\"Y\"}").andExpect(code("0000"));
		assertEquals("Y|N|Y", one(String.format(T1, "CONCAT(status, '|', cancel_at, '|', next_cycle)")));
		row("tenant1", "N", "Y", "20261231"); // cancelled and ended: taken back, active again
		post(c, "/saveChangeSubscription", "{\"nextCycle\":\"M\"}").andExpect(code("0000"));
		assertEquals("Y|N", one(String.format(T1, "CONCAT(status, '|', cancel_at)")));
	}

	/** The renewal run: cancelled rows end, an unpaid renewal keeps its period and ends after it. */
	@Test
	public void subscription() throws Exception {
		// tenant1 active and not cancelled, tenant2 active and cancelled, both ending on the same
		// day.
		row("tenant1", "Y", "N", "20301231");
		row("tenant2", "Y", "Y", "20301231");
		// The response isn't checked; only the rows are.
		post(c, "/subscription", "{\"end_date\":\"20301231\"}");
		assertEquals("Y|20301231", one(String.format(T1, "CONCAT(status, '|', end_date)")));
		assertEquals("N", one("SELECT status FROM tenant_setle_info WHERE tenant_id = 'tenant2'"));
		// A run dated the day after tenant1's period ends sets it to N.
		post(c, "/subscription", "{\"end_date\":\"20310101\"}");
		assertEquals("N", one(String.format(T1, "status")));
	}
}
