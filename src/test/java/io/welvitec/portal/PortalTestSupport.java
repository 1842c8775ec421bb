package io.welvitec.portal;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.servlet.http.Cookie;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

import io.welvitec.portal.util.EncryptUtil;

/**
 * Base of the tests: the whole program against the project's MariaDB and Redis (scripts/services.sh)
 * with every filter it registers, and a sign-in the way the login page makes it. The embedded server
 * is started as in a real run (with the mock servlet environment the security configurations are
 * created in another order and the context fails on a circular reference to mvcContentNegotiationManager).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class PortalTestSupport {

	@Autowired
	protected MockMvc mvc;

	/** Opens the login page, so the session holds a new RSA key, and returns the page's answer. */
	protected MvcResult loginPage() throws Exception {
		return mvc.perform(get("/login")).andReturn();
	}

	/** Posts the login form as the page does and returns the answer; its SESSION cookie is the user's. */
	protected MvcResult postLogin(String tenant, String username, String password) throws Exception {
		MvcResult page = loginPage();
		Cookie session = page.getResponse().getCookie("SESSION");
		String publicKey = (String) page.getRequest().getAttribute(EncryptUtil.RSA_PUBLIC_KEY);
		return mvc.perform(post("/login").cookie(session).with(csrf())
				.param("tenant", encrypt(publicKey, tenant))
				.param("username", encrypt(publicKey, username))
				.param("password", encrypt(publicKey, password))
				.param("tenant_txt", tenant).param("username_txt", username).param("password_txt", password))
				.andReturn();
	}

	/** Signs in and returns the SESSION cookie to send with the next requests. */
	protected Cookie login(String tenant, String username, String password) throws Exception {
		MvcResult result = postLogin(tenant, username, password);
		Cookie cookie = result.getResponse().getCookie("SESSION");
		return cookie != null ? cookie : result.getRequest().getCookies()[0];
	}

	/** RSA-OAEP with SHA-256, as the login page encrypts with WebCrypto. */
	protected static String encrypt(String publicKey, String value) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
		return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}
}
