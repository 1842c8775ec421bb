/*
 * Exercises API token issuing and the tenant-patch endpoints against the live databases of tenant1
 * and tenant2. The tests share state through those databases: unpatch removes what the patch
 * creates, so a later patch request must create it again, and assertPatched then reads both
 * schemas directly over JDBC. The privacy-encryption test swaps the tenant repository on the
 * unwrapped service bean and puts the real one back in finally, so later tests in the same Spring
 * context see every tenant again.
 */
package io.welvitec.portal.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Collections;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.mockito.Mockito;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MvcResult;

import com.jayway.jsonpath.JsonPath;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import io.jsonwebtoken.Claims;
import io.welvitec.portal.PortalTestSupport;
import io.welvitec.portal.api.service.MigService;
import io.welvitec.portal.api.service.MigServiceImpl;
import io.welvitec.portal.master.repository.MasterTenantRepository;
import io.welvitec.portal.security.authentication.JWTProvider;

/**
 * Token from /ex-api/auth, and the tenant patch (template/dbscript/TENANT_PATCH_SAAS.sql, trigger
 * script sql/TENANT_PATCH_TRIGGER.sql) through /ex-api/mig/patch and /api/mig/patch, read back in
 * tenant1 and tenant2.
 */
public class MigPatchTest extends PortalTestSupport {

	/**
	 * unpatch and assertPatched loop over these, so each name must be an existing schema on the
	 * test database server.
	 */
	private static final String[] TENANTS = {"tenant1", "tenant2"};

	@Autowired
	private JWTProvider jwtProvider;

	@Autowired
	private MigService migService;

	@Autowired
	private MasterTenantRepository tenants;

	/**
	 * Each call builds a fresh template on DriverManagerDataSource, which opens a new connection
	 * per statement and reads the schemas without going through the application's own datasource.
	 */
	private static JdbcTemplate jdbc(String db) {
		return new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3307/" + db, "portal", "portal"));
	}

	/**
	 * Tenant and user are fixed and only the password varies; it is pasted into the JSON text as
	 * is.
	 */
	private MvcResult auth(String password) throws Exception {
		return mvc.perform(post("/ex-api/auth").contentType(MediaType.APPLICATION_JSON)
				.content("{\"tenant\":\"tenant1\",\"username\":\"apiadmin\",\"password\":\"" + password + "\"}")).andReturn();
	}

	/**
	 * DROP ... IF EXISTS keeps this repeatable whether or not an earlier run patched; after it the
	 * patch assertions can only pass if the request recreated both objects.
	 */
	private void unpatch() {
		for (String t : TENANTS) {
			jdbc(t).execute("DROP TABLE IF EXISTS tenant_patch_hist");
			jdbc(t).execute("DROP TRIGGER IF EXISTS trg_user_passwd_mod");
		}
	}

	/**
	 * Pass 1 after triggerFlag Y and 0 after N. queryForObject throws unless the history table
	 * holds exactly one row, so a duplicate patch record also fails the check.
	 */
	private void assertPatched(int triggers) {
		for (String t : TENANTS) {
			assertThat(jdbc(t).queryForObject("SELECT patch_id FROM tenant_patch_hist", String.class)).isEqualTo("SAAS-0001");
			assertThat(jdbc(t).queryForObject("SELECT COUNT(*) FROM information_schema.triggers WHERE trigger_schema = ? AND trigger_name = 'trg_user_passwd_mod'", Integer.class, t)).isEqualTo(triggers);
		}
	}

	@Test
	public void tokenCarriesUserAndTenantWrongPasswordIs401() throws Exception {
		MvcResult ok = auth("admin1234!");
		assertThat(ok.getResponse().getStatus()).isEqualTo(200);
		// The token comes from the "token" field of the body; the JWT subject carries the username
		// and the JWT id carries the tenant.
		Claims claims = jwtProvider.getAllClaims(JsonPath.read(ok.getResponse().getContentAsString(), "$.token"));
		assertThat(claims.getSubject()).isEqualTo("apiadmin");
		assertThat(claims.getId()).isEqualTo("tenant1");
		assertThat(auth("wrong").getResponse().getStatus()).isEqualTo(401);
	}

	@Test
	public void exApiPatchWithTokenPatchesEveryTenantMissingOrBadTokenIs401() throws Exception {
		String token = JsonPath.read(auth("admin1234!").getResponse().getContentAsString(), "$.token");
		// Both the missing header and a token with one extra character, which breaks its
		// signature, must be rejected before any patch runs.
		mvc.perform(post("/ex-api/mig/patch").contentType(MediaType.APPLICATION_JSON).content("{}")).andExpect(status().isUnauthorized());
		mvc.perform(post("/ex-api/mig/patch").contentType(MediaType.APPLICATION_JSON).content("{}")
				.header("Authorization", "Bearer " + token + "x")).andExpect(status().isUnauthorized());
		unpatch();
		// triggerFlag Y asks for the trigger as well, hence assertPatched(1) in every tenant.
		mvc.perform(post("/ex-api/mig/patch").contentType(MediaType.APPLICATION_JSON).content("{\"triggerFlag\":\"Y\"}")
				.header("Authorization", "Bearer " + token)).andExpect(jsonPath("$.status.errorCode").value("0000"));
		assertPatched(1);
	}

	@Test
	public void apiPatchFromSystemAdminPatchesEveryTenant() throws Exception {
		Cookie session = login("tenant1", "apiadmin", "admin1234!");
		unpatch();
		// Same patch through the session route, which needs the CSRF token; triggerFlag N leaves
		// the trigger out, so zero triggers are expected.
		mvc.perform(post("/api/mig/patch").cookie(session).with(csrf()).contentType(MediaType.APPLICATION_JSON).content("{\"triggerFlag\":\"N\"}"))
				.andExpect(jsonPath("$.status.errorCode").value("0000"));
		assertPatched(0);
	}

	/** /api/mig/encryptPrivacy on tenant_temp alone, with a user of its own: stored encrypted, never logged in plain. */
	@Test
	public void encryptPrivacyEncryptsWithoutLoggingPlainValues() throws Exception {
		// The mock lists only tenant_temp, so the encryption pass cannot touch tenant1 or tenant2.
		MasterTenantRepository onlyTemp = Mockito.mock(MasterTenantRepository.class);
		Mockito.when(onlyTemp.findAll()).thenReturn(Collections.singletonList(tenants.findByTenantId("tenant_temp")));
		// Unwraps any Spring proxy so setField writes the field the service code actually reads.
		Object service = AopTestUtils.getTargetObject(migService);
		Logger logger = (Logger) LoggerFactory.getLogger(MigServiceImpl.class);
		ListAppender<ILoggingEvent> log = new ListAppender<>();
		log.start();
		logger.addAppender(log);
		ReflectionTestUtils.setField(service, "masterTenantRepo", onlyTemp);
		JdbcTemplate temp = jdbc("tenant_temp");
		// The phone is stored with hyphens; the log check below also looks for its digits-only
		// form, 01012345678.
		temp.update("INSERT INTO user (username, password, email, phn_num) VALUES ('migtest', 'x', 'mig@test.example', '010-1234-5678')");
		try {
			mvc.perform(post("/api/mig/encryptPrivacy").cookie(login("tenant1", "apiadmin", "admin1234!")).with(csrf())
					.contentType(MediaType.APPLICATION_JSON).content("{}")).andExpect(jsonPath("$.status.errorCode").value("0000"));
			assertThat(temp.queryForObject("SELECT email FROM user WHERE username = 'migtest'", String.class)).isNotEqualTo("mig@test.example");
			// isNotEmpty keeps the noneMatch check from passing vacuously when the service logged
			// nothing.
			assertThat(log.list).extracting(ILoggingEvent::getFormattedMessage).isNotEmpty()
					.noneMatch(line -> line.contains("mig@test.example") || line.contains("01012345678"));
		} finally {
			ReflectionTestUtils.setField(service, "masterTenantRepo", tenants);
			logger.detachAppender(log);
			temp.update("DELETE FROM user WHERE username = 'migtest'");
		}
	}
}
