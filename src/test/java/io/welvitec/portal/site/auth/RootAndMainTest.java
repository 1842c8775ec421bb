/*
 * Checks where the root path sends each kind of visitor, what the landing page shows a signed-in
 * user, and how sessions end. Each test signs in through the base class's login helper and sends
 * the returned session cookie. Redirect targets are compared as whole strings, so some are
 * absolute and some relative, exactly as the application sends them.
 */
package io.welvitec.portal.site.auth;

import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.servlet.http.Cookie;

import org.junit.Test;

import io.welvitec.portal.PortalTestSupport;

/**
 * GET / by role, the /main landing page with the interceptor's data and a message from the tenant
 * DB, and /logout.
 */
public class RootAndMainTest extends PortalTestSupport {

	/**
	 * The report user signs in to tenant2, so its first menu comes from that tenant's data.
	 */
	@Test
	public void rootRedirectsByRole() throws Exception {
		// An anonymous request is redirected to the login page.
		mvc.perform(get("/")).andExpect(redirectedUrl("http://localhost/login"));
		mvc.perform(get("/").cookie(login("tenant1", "admin", "admin1234!"))).andExpect(redirectedUrl("http://localhost/main"));
		// MenuRepository.getMenuUrl: the first menu of ROLE_REPORT
		mvc.perform(get("/").cookie(login("tenant2", "report1", "user1234!")))
				.andExpect(redirectedUrl("http://localhost/portal/reports/main"));
	}

	@Test
	public void mainShowsTheInterceptorDataAndTheTenantMessage() throws Exception {
		// The interceptor puts products, USD currency info and alarms into the model. The title is
		// checked in the rendered page, not in the model.
		mvc.perform(get("/main").cookie(login("tenant1", "user1", "user1234!")))
				.andExpect(status().isOk())
				.andExpect(view().name("welvitec/main/main"))
				.andExpect(model().attribute("listProduct", not(empty())))
				.andExpect(model().attribute("currencyInfo", hasProperty("curUnit", is("USD"))))
				.andExpect(model().attribute("alarmList", hasItem(hasEntry("al_nm", (Object) "cpu-high"))))
				.andExpect(content().string(containsString("<h1 id=\"title\">Cloud portal</h1>")));
		// no user: the access-denied message is not in the DB, so Spring's default applies
		mvc.perform(get("/main")).andExpect(redirectedUrl("http://localhost/login"));
	}

	@Test
	public void logoutAndASecondLoginEndTheSessions() throws Exception {
		// A second login of the same user ends the first session, so the older cookie is sent to
		// /duplicated-login while the newer one still works.
		Cookie first = login("tenant1", "user1", "user1234!");
		Cookie second = login("tenant1", "user1", "user1234!");
		mvc.perform(get("/main").cookie(first)).andExpect(redirectedUrl("/duplicated-login"));

		mvc.perform(get("/main").cookie(second)).andExpect(status().isOk());
		// Logout redirects to the relative "login", unlike the other redirects here.
		mvc.perform(get("/logout").cookie(second)).andExpect(redirectedUrl("login"));
		// the session is gone: invalidSessionStrategy
		mvc.perform(get("/main").cookie(second)).andExpect(redirectedUrl("/login"));
	}
}
