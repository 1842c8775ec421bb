/*
 * Base for the payment tests. post() sends JSON with the session cookie and a CSRF token to an
 * /api/pg path, and code() matches the errorCode in the reply. One() runs any SQL on the master
 * database over plain JDBC, opening a new connection for every statement. Row() uses one() to
 * reset a tenant's subscription row before a case.
 */
package io.welvitec.portal.api.pg;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import io.welvitec.portal.PortalTestSupport;

/** Signed in as payadmin; reads and sets tenant_setle_info rows on the master DB directly. */
public abstract class PgTestSupport extends PortalTestSupport {

	/**
	 * Injected from the test context, so the direct SQL reaches the same master database the
	 * application uses.
	 */
	@Value("${io.welvitec.portal.master.datasource.url}") String url;
	@Value("${io.welvitec.portal.master.datasource.username}") String user;
	@Value("${io.welvitec.portal.master.datasource.password}") String pw;

	protected ResultActions post(Cookie c, String path, String json) throws Exception {
		// with(csrf()) adds a valid CSRF token so the POST passes CSRF protection.
		return mvc.perform(MockMvcRequestBuilders.post("/api/pg" + path).cookie(c).with(csrf())
				.contentType(MediaType.APPLICATION_JSON_UTF8).content(json));
	}

	protected static ResultMatcher code(String code) {
		// The error code sits under status.errorCode in every /api/pg reply these tests check.
		return jsonPath("$.status.errorCode").value(code);
	}

	protected String one(String sql, Object... args) throws Exception {
		try (Connection conn = DriverManager.getConnection(url, user, pw); PreparedStatement ps = conn.prepareStatement(sql)) {
			// JDBC parameters are numbered from 1, so args[0] binds to the first "?".
			for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
			// execute returns false for INSERT, DELETE and UPDATE, so one() returns null and can
			// run statements as well as queries.
			if (!ps.execute()) return null;
			try (ResultSet rs = ps.getResultSet()) {
				// Only the first column of the first row is read; a query with no rows gives null.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** Replaces the tenant's subscription row (status null: no row, a new tenant). */
	protected void row(String tenant, String status, String cancelAt, String endDate) throws Exception {
		// Deleting first means the insert never leaves two rows for the tenant.
		one("DELETE FROM tenant_setle_info WHERE tenant_id = ?", tenant);
		if (status != null) {
			// start_date is the first day of the end date's month, for example "20261231" gives
			// "20261201". A null end date gives a null start.
			one("INSERT INTO tenant_setle_info (tenant_id, cycle, next_cycle, productcode, amount, status, cancel_at, start_date, end_date, buyer_email, buyer_nation)"
					+ " VALUES (?, 'M', 'M', 'P001', '10', ?, ?, ?, ?, 'pay@test', 'KOR')", tenant, status, cancelAt, endDate == null ? null : endDate.substring(0, 6) + "01", endDate);
		}
	}
}
