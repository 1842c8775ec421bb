/*
 * Tests the site's error pages and URL gates through MockMvc, checking view names, model values
 * and redirect targets. The filter test is the exception: it opens real HTTP connections to the
 * running server. The gate test signs in with the shared login helper and sends the returned
 * session cookie on each request.
 */
package io.welvitec.portal.site.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.boot.web.server.LocalServerPort;

import io.welvitec.portal.PortalTestSupport;

/**
 * Error pages, /duplicated-login, UrlFilter and the CustomInterceptor URL gates.
 */
public class ErrorFilterInterceptorTest extends PortalTestSupport {

	/**
	 * With no status attribute the code is the literal ERROR, and a 404 status attribute gives
	 * that code with the reason phrase Not Found. /error/403 takes its code from the path.
	 * /duplicated-login forwards, not redirects, to /login and leaves the expiry message as a
	 * request attribute.
	 */
	@Test
	public void errorPagesShowCodeMessageAndTime() throws Exception {
		mvc.perform(get("/error")).andExpect(view().name("error/error"))
				.andExpect(model().attribute("code", "ERROR")).andExpect(model().attributeExists("msg", "timestamp"));
		mvc.perform(get("/error").requestAttr("javax.servlet.error.status_code", 404))
				.andExpect(model().attribute("code", "404")).andExpect(model().attribute("msg", "Not Found"));
		mvc.perform(get("/error/403")).andExpect(view().name("error/error")).andExpect(model().attribute("code", "403"));
		mvc.perform(get("/duplicated-login")).andExpect(forwardedUrl("/login"))
				.andExpect(request().attribute("errormsg", "Session has expired or is duplicated."));
	}

	/**
	 * Port of the running embedded server, used to build absolute URLs for the connection test.
	 */
	@LocalServerPort
	private int port;

	/** Through the started server: UrlFilter is mapped to "*", which only Tomcat (not MockMvc) maps to every URL. */
	@Test
	public void urlFilterSendsScriptUrlsToTheLoginPage() throws Exception {
		// Each case ends in a script-style extension, one of them upper-case. Every one must
		// answer 302 with the absolute /login URL.
		for (String url : new String[] { "/index.php", "/cgi-bin/test.cgi", "/board/list.do", "/page.JSP" }) {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + url).openConnection();
			// If redirects were followed, HttpURLConnection would report the status of the login
			// page instead of the 302.
			connection.setInstanceFollowRedirects(false);
			assertEquals(302, connection.getResponseCode());
			assertEquals("http://localhost:" + port + "/login", connection.getHeaderField("Location"));
		}
	}

	@Test
	public void interceptorGatesSysadminAndMenuUrls() throws Exception {
		// The helper signs in and returns the session cookie that the following requests reuse.
		Cookie user = login("tenant1", "user1", "user1234!");
		// no menu of ROLE_USER has this URL
		mvc.perform(get("/portal/tunedesigner/main").cookie(user)).andExpect(redirectedUrl("/error/403"));
		// sysadmin only: the user is logged out
		mvc.perform(get("/portal/cost/saveAwsCost").cookie(user)).andExpect(redirectedUrl("/login"));
		// The sysadmin URL has already logged this user out, so even /main now redirects to
		// /login. The order of these three requests matters.
		mvc.perform(get("/main").cookie(user)).andExpect(redirectedUrl("/login"));

		Cookie admin = login("tenant1", "admin", "admin1234!");
		// A null redirected URL means the interceptor let the request through; the admin passes
		// both gates that stopped the user.
		assertNull(mvc.perform(get("/portal/cost/saveAwsCost").cookie(admin)).andReturn().getResponse().getRedirectedUrl());
		assertNull(mvc.perform(get("/portal/tunedesigner/main").cookie(admin)).andReturn().getResponse().getRedirectedUrl());
	}
}
