package io.welvitec.portal;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

/**
 * The whole program starts against the project's MariaDB and Redis and answers the login page.
 */
public class PortalApplicationTest extends PortalTestSupport {

	@Test
	public void startsAndServesTheLoginPage() throws Exception {
		mvc.perform(get("/login")).andExpect(status().isOk());
	}
}
