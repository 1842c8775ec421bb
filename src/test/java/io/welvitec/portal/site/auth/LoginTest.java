/*
 * Tests the login page and form through MockMvc and checks their effects in the tenant1 database
 * as well as the HTTP outcome. Database reads use a JdbcTemplate on the DataSource that the
 * multi-tenant connection provider selects, so counts taken before and after a login can be
 * compared. Most posts go through the base class's postLogin. The second-factor test builds its
 * own post, writes codes into the server-side session and encrypts each field with the public key
 * served by the page.
 */
package io.welvitec.portal.site.auth;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Base64;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.session.Session;
import org.springframework.session.SessionRepository;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MvcResult;

import io.welvitec.portal.PortalTestSupport;
import io.welvitec.portal.security.authentication.CustomAuthenticationFilter;
import io.welvitec.portal.tenancy.tenant.config.DataSourceBasedMultiTenantConnectionProviderImpl;
import io.welvitec.portal.util.EncryptUtil;

/**
 * GET /login and the login form POST: right password, wrong password / unknown user / empty field,
 * temporary password.
 */
public class LoginTest extends PortalTestSupport {

	/**
	 * Gives the same tenant DataSource the application uses, so the test reads the rows the login
	 * wrote.
	 */
	@Autowired
	private DataSourceBasedMultiTenantConnectionProviderImpl connectionProvider;

	/**
	 * Lets the second-factor test find the authentication filter instance registered for /login.
	 */
	@Autowired
	private FilterChainProxy filterChain;

	/**
	 * Store behind the SESSION cookie; the raw type is enough because the test only loads and
	 * saves Session objects.
	 */
	@SuppressWarnings("rawtypes")
	@Autowired
	private SessionRepository sessions;

	/**
	 * Builds a new JdbcTemplate on each call, on the DataSource returned for tenant id tenant1.
	 */
	private JdbcTemplate tenant1() {
		return new JdbcTemplate(connectionProvider.selectDataSourceFromTenantId("tenant1"));
	}

	/**
	 * Runs a single-value COUNT query on tenant1 and unboxes the result.
	 */
	private int count(String sql) {
		return tenant1().queryForObject(sql, Integer.class);
	}

	@Test
	public void loginPageCarriesTheKeyAndTheFormFields() throws Exception {
		// The page must carry a public key attribute, the CSRF field and the browser-side
		// encryption call, because the form fields are encrypted before they are posted.
		mvc.perform(get("/login"))
				.andExpect(status().isOk())
				.andExpect(view().name("welvitec/login/login"))
				.andExpect(request().attribute(EncryptUtil.RSA_PUBLIC_KEY, notNullValue()))
				.andExpect(content().string(allOf(containsString("name=\"_csrf\""), containsString("name=\"password_txt\""),
						containsString("crypto.subtle.encrypt"))));
	}

	@Test
	public void rightPasswordRedirectsByRoleAndRecordsTheLogin() throws Exception {
		String successes = "SELECT COUNT(*) FROM login_hist WHERE username = 'user1' AND success_yn = 'Y'";
		int before = count(successes);
		// The last-login time is cleared first, so the not-null check below proves this login
		// wrote it.
		tenant1().update("UPDATE user SET lst_login_dttm = NULL WHERE username = 'user1'");

		// Success is a redirect, and the count of successful history rows for user1 must grow by
		// exactly one.
		assertEquals("/main", postLogin("tenant1", "user1", "user1234!").getResponse().getRedirectedUrl());
		assertEquals(before + 1, count(successes));
		assertNotNull(tenant1().queryForObject("SELECT lst_login_dttm FROM user WHERE username = 'user1'", String.class));

		assertEquals("/main", postLogin("tenant1", "admin", "admin1234!").getResponse().getRedirectedUrl());
		// ROLE_REPORT is neither a user nor an admin role: the root picks its menu (RootAndMainTest)
		assertEquals("/", postLogin("tenant1", "report1", "user1234!").getResponse().getRedirectedUrl());
	}

	@Test
	public void wrongPasswordUnknownUserAndEmptyFieldGoBackToTheLoginPage() throws Exception {
		String failures = "SELECT COUNT(*) FROM login_hist WHERE username = 'user1' AND success_yn = 'N'";
		int before = count(failures);
		// Four failing forms: wrong password, unknown user, empty password and empty tenant. Each
		// must forward back to the error URL with Bad Credentials and keep the entered username
		// for the form. Only the two with user1 in tenant1 add failure rows.
		String[][] forms = { { "tenant1", "user1", "wrong" }, { "tenant1", "nobody", "user1234!" }, { "tenant1", "user1", "" },
				{ "", "user1", "user1234!" } };
		for (String[] form : forms) {
			MvcResult result = postLogin(form[0], form[1], form[2]);
			assertEquals("/login?error=true", result.getResponse().getForwardedUrl());
			assertEquals("Bad Credentials", result.getRequest().getAttribute("errormsg"));
			assertEquals(form[1], result.getRequest().getAttribute("username_txt"));
		}
		// wrong and empty password of user1 in tenant1 (without a tenant there is no database to write to)
		assertEquals(before + 2, count(failures));
	}

	/** Second factor (company CJ): a wrong code clears the stored one, so the right code can't follow on the same form. */
	@SuppressWarnings("unchecked")
	@Test
	public void wrongSecondFactorCodeClearsTheStoredCode() throws Exception {
		// The filter is taken from the security chain for /login, so the setting changed below
		// reaches the instance that handles the post.
		CustomAuthenticationFilter filter = (CustomAuthenticationFilter) filterChain.getFilters("/login").stream()
				.filter(f -> f instanceof CustomAuthenticationFilter).findFirst().get();
		// This field value is handed back through the setter in finally, so the changed company
		// code does not carry over to other tests.
		String company = (String) ReflectionTestUtils.getField(filter, "masterCompanyName");
		filter.setMasterCompanyCode("CJ");
		try {
			MvcResult page = loginPage();
			Cookie cookie = page.getResponse().getCookie("SESSION");
			// The SESSION cookie holds the session id in Base64, so it is decoded before the
			// repository lookup.
			Session session = (Session) sessions.findById(new String(Base64.getDecoder().decode(cookie.getValue())));
			// Puts a known code and issue time into the session, as if a code had been sent.
			session.setAttribute("authentiCode", "123456");
			session.setAttribute("authentiDate", "20261201090000");
			// The changed attributes must be saved, or the next request that loads this session
			// would not see them.
			sessions.save(session);
			String key = (String) page.getRequest().getAttribute(EncryptUtil.RSA_PUBLIC_KEY);
			// Each field is encrypted with the key from this page's request, which belongs to the
			// same session as the cookie.
			String tenant = encrypt(key, "tenant1"), username = encrypt(key, "user1"), password = encrypt(key, "user1234!");
			// The wrong code goes first. Because a wrong code clears the stored one, the right
			// code sent next with the same cookie must fail too.
			for (String code : new String[] { "000000", "123456" }) {
				MvcResult result = mvc.perform(post("/login").cookie(cookie).with(csrf()).param("tenant", tenant).param("username", username)
						.param("password", password).param("cmpcode", code).param("cmpdate", "20261201090000")).andReturn();
				assertEquals("/login?error=true", result.getResponse().getForwardedUrl());
			}
		} finally {
			filter.setMasterCompanyCode(company);
		}
	}

	@Test
	public void temporaryPasswordLeadsToModifyPassword() throws Exception {
		// A temporary-password account forwards to the modify page and carries the entered
		// password along as a request attribute.
		MvcResult result = postLogin("tenant1", "temp1", "user1234!");
		assertEquals("/login/modifyPassword", result.getResponse().getForwardedUrl());
		assertEquals("user1234!", result.getRequest().getAttribute("password_txt"));

		// The modify page reads the username from the request attribute and must render it in the
		// page.
		mvc.perform(get("/login/modifyPassword").requestAttr("username_txt", "temp1"))
				.andExpect(view().name("welvitec/login/modifyPassword"))
				.andExpect(request().attribute(EncryptUtil.RSA_PUBLIC_KEY, notNullValue()))
				.andExpect(content().string(containsString("temp1")));
	}
}
