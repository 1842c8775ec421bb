/*
 * Drives each Slack notification endpoint with a signed-in session and checks what arrived at the
 * webhook receiver on port 9101, which records every post with its path, username and text. send
 * rewrites single quotes to double quotes and returns status.errorCode; assertPosted then reads
 * only the newest recorded post, so each check relies on no other post arriving in between.
 */
package io.welvitec.portal.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import com.jayway.jsonpath.JsonPath;

import io.welvitec.portal.PortalTestSupport;

/**
 * The four /api/slack endpoints posting to the Slack stand-in (stubs/slack.py); the message is
 * read back from its /_received.
 */
public class NoticeSlackTest extends PortalTestSupport {

	private Cookie session;

	/**
	 * Runs before every test, so each one works with a fresh sign-in.
	 */
	@Before
	public void signIn() throws Exception {
		session = login("tenant1", "apiadmin", "admin1234!");
	}

	private String send(String endpoint, String body) throws Exception {
		String answer = mvc.perform(post("/api/slack/" + endpoint).cookie(session).with(csrf())
				.contentType(MediaType.APPLICATION_JSON).content(body.replace('\'', '"'))).andReturn().getResponse().getContentAsString();
		return JsonPath.read(answer, "$.status.errorCode");
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> lastReceived() {
		// Read as a raw List of maps; an empty record list makes the get below throw.
		List<Map<String, String>> received = new RestTemplate().getForObject("http://127.0.0.1:9101/_received", List.class);
		return received.get(received.size() - 1);
	}

	private void assertPosted(String hook, String... parts) {
		Map<String, String> last = lastReceived();
		// The hook path shows which webhook the endpoint chose: payment, user or provisioning.
		assertThat(last.get("path")).isEqualTo("/hooks/" + hook);
		assertThat(last.get("username")).isEqualTo("welvitec-alert-bot");
		assertThat(last.get("text")).contains(parts);
	}

	@Test
	public void paymentSuccess() throws Exception {
		assertThat(send("paymentSuccessSlackMessage", "{'tenant':'tenant1','userName':'apiadmin','amount':'101','email':'a@b.c','productcode':'P001','productname':'Basic',"
				+ "'instancetype':'t3.small','period':'1','startDe':'20261201','endDe':'20261231','authdate':'20261201'}")).isEqualTo("0000");
		// Fragments are matched literally against the text as sent, including the ": " label
		// separators.
		assertPosted("payment", "payment complate", ": 101", ": 20261231");
	}

	@Test
	public void paymentError() throws Exception {
		assertThat(send("paymentErrorSlackMessage", "{'tenant':'tenant1','userName':'apiadmin','amount':'102','email':'a@b.c','productcode':'P002','productname':'Premium',"
				+ "'instancetype':'t3.large','period':'12'}")).isEqualTo("0000");
		assertPosted("payment", "payment error", ": tenant1", ": 102", ": P002");
	}

	@Test
	public void addUserAndMissingKeyIs1000() throws Exception {
		// The body is left open so it can be closed two ways: with phnNum the endpoint answers
		// 0000, without it 1000.
		String body = "{'tenant':'tenant1','userName':'newuser','email':'n@b.c','regionName':'Seoul','countryName':'Korea','saveFinalAt':true";
		assertThat(send("addUserSlackMessage", body + ",'phnNum':'010-1234-5678'}")).isEqualTo("0000");
		assertPosted("user", "Joined User Info", ": newuser", ": Korea");
		assertThat(send("addUserSlackMessage", body + "}")).isEqualTo("1000");
	}

	@Test
	public void provisioning() throws Exception {
		assertThat(send("provisioningSlackMessage", "{'tenantId':'tenant9','EC2Instance':'ec2.example','GitUrl':'https://git.example/t9.git','RDSDatabaseAddress':'rds.example'}")).isEqualTo("0000");
		// The schema name is derived from the tenant id: tenant9 gives dbtenant9.
		assertPosted("provisioning", "Tenant : tenant9", "ec2.example", "rds.example", "Schema : dbtenant9");
	}

	@Test
	public void provisioningPostsNoPasswords() throws Exception {
		assertThat(send("provisioningSlackMessage", "{'tenantId':'tenant8','EC2Instance':'e','GitUrl':'g','RDSDatabaseAddress':'r'}")).isEqualTo("0000");
		// For tenant8 the account name ustenant8 must appear, while the password-like values built
		// from the same id must not.
		assertThat(lastReceived().get("text")).contains("ID : ustenant8").doesNotContain("pwtenant8", "roottenant8", "Password: tenant8");
	}
}
