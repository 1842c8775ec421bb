package io.welvitec.portal.api.pg;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.test.context.TestPropertySource;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

/** A paid charge, from a gateway of this test's own that pays every charge. */
@TestPropertySource(properties = "pg.iamport.url=http://127.0.0.1:9112")
public class PgPaidTest extends PgTestSupport {

	private static HttpServer gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		ObjectMapper om = new ObjectMapper();
		// A backlog of 0 lets the system pick its default.
		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 9112), 0);
		gateway.createContext("/", ex -> {
			// The request body is read as JSON so its merchant_uid can be echoed. The reply then
			// names the same charge the caller asked about.
			Map<?, ?> in = om.readValue(ex.getRequestBody(), Map.class);
			Map<String, Object> res = new HashMap<>();
			res.put("access_token", "paid-token");
			res.put("status", "paid");
			res.put("merchant_uid", in.get("merchant_uid"));
			res.put("card_code", "361");
			res.put("card_number", "400000******0001");
			Map<String, Object> out = new HashMap<>();
			out.put("code", 0);
			out.put("response", res);
			byte[] body = om.writeValueAsBytes(out);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			// The content length is the byte count of the body, which must match what is written
			// next.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		gateway.start();
	}

	@AfterClass
	public static void stopGateway() {
		// A delay of 0 stops the server without waiting for exchanges in progress.
		gateway.stop(0);
	}

	@Test
	public void paymentsCompletePaid() throws Exception {
		Cookie c = login("tenant1", "payadmin", "admin1234!");
		row("tenant1", "I", "N", "20261130"); // the new period starts the day after the current one ends
		post(c, "/iamport/payments/complete", "{\"success\":\"true\",\"card_number\":\"400000******0001\"}").andExpect(code("0000"));
		// Row() set start 20261101 and end 20261130 with cycle M. The paid renewal moves the
		// period one month on, to 20261201 through 20261231.
		assertEquals("Y|20261201|20261231|pay@test",
				one("SELECT CONCAT(status, '|', start_date, '|', end_date, '|', buyer_email) FROM tenant_setle_info WHERE tenant_id = 'tenant1'"));
		// The newest billing row has amount 10 from row()'s fixed amount and card code 361 from
		// the gateway reply.
		assertEquals("Y|10|361", one("SELECT CONCAT(billing_status, '|', billing_amount, '|', billing_cardcode) FROM billing_hist"
				+ " WHERE tenant_id = 'tenant1' ORDER BY billing_de DESC LIMIT 1"));
		// The gateway log row for a merchant_uid starting with the tenant id records the status
		// "paid".
		assertEquals("paid", one("SELECT status FROM if_pg_iamport WHERE merchant_uid LIKE 'tenant1%' ORDER BY if_seq DESC LIMIT 1"));
	}
}
