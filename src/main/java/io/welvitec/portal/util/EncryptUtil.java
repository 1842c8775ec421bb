package io.welvitec.portal.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 암호화 util.
 * <p>
 * RSA (login form): initRsa makes a new key pair per page; the private key stays in the session,
 * the public key (Base64 X.509 SubjectPublicKeyInfo) goes to the page as request attribute
 * "rsaPublicKey". The page encrypts each field with RSA-OAEP, SHA-256 (MGF1 SHA-256, no label)
 * and posts the Base64 cipher text.
 * <p>
 * AES: AES/CBC/PKCS5Padding, key = key string bytes (UTF-8, 16/24/32 bytes), IV = first 16 key
 * bytes, Base64 cipher text. The static *Thymeleaf methods use the configured encrypt.aeskey.
 */
@Component
public class EncryptUtil {

	/** Request attribute: Base64 public key for the login page. */
	public static final String RSA_PUBLIC_KEY = "rsaPublicKey";
	/** Session attribute: Base64 PKCS#8 private key of the current page. */
	public static final String RSA_PRIVATE_KEY = "__rsaPrivateKey__";

	private static final int RSA_KEY_SIZE = 2048;
	private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPPadding";
	private static final OAEPParameterSpec OAEP_SHA256 = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
	private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static String configuredAesKey;

	private final String aesKey;

	/** Only for the Spring bean, which exists to receive encrypt.aeskey. */
	private EncryptUtil() {
		this.aesKey = null;
	}

	public EncryptUtil(String aesKey) {
		this.aesKey = aesKey;
	}

	@Value("${encrypt.aeskey}")
	private void setConfiguredAesKey(String aesKey) {
		EncryptUtil.configuredAesKey = aesKey;
	}

	/**
	 * Makes a new RSA key pair for the page being shown.
	 */
	public static void initRsa(HttpServletRequest request) {
		KeyPair keyPair;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(RSA_KEY_SIZE);
			keyPair = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("RSA key generation failed", e);
		}
		Base64.Encoder encoder = Base64.getEncoder();
		request.getSession().setAttribute(RSA_PRIVATE_KEY, encoder.encodeToString(keyPair.getPrivate().getEncoded()));
		request.setAttribute(RSA_PUBLIC_KEY, encoder.encodeToString(keyPair.getPublic().getEncoded()));
	}

	/**
	 * Decrypts a Base64 RSA-OAEP (SHA-256) cipher text with the session's private key.
	 */
	public static String decryptRsa(HttpSession session, String base64) throws GeneralSecurityException {
		Object encodedKey = session.getAttribute(RSA_PRIVATE_KEY);
		if (encodedKey == null) {
			throw new GeneralSecurityException("No RSA key in session");
		}
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(encodedKey.toString())));
		Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey, OAEP_SHA256);
		byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64));
		return new String(plain, StandardCharsets.UTF_8);
	}

	public static void dropRsaKey(HttpSession session) {
		session.removeAttribute(RSA_PRIVATE_KEY);
	}

	public String encryptAES(String plainText) throws UnsupportedEncodingException, GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(), iv());
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")));
	}

	public String decryptAES(String cipherText) throws UnsupportedEncodingException, GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(), iv());
		return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), "UTF-8");
	}

	/**
	 * null stays null (empty columns).
	 */
	public static String encryptAESThymeleaf(String plainText) throws UnsupportedEncodingException, GeneralSecurityException {
		if (plainText == null) {
			return null;
		}
		return new EncryptUtil(configuredAesKey).encryptAES(plainText);
	}

	public static String decryptAESThymeleaf(String cipherText) throws UnsupportedEncodingException, GeneralSecurityException {
		if (cipherText == null) {
			return null;
		}
		return new EncryptUtil(configuredAesKey).decryptAES(cipherText);
	}

	private SecretKeySpec secretKey() throws UnsupportedEncodingException, GeneralSecurityException {
		if (aesKey == null) {
			throw new GeneralSecurityException("AES key is not set (encrypt.aeskey)");
		}
		return new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
	}

	private IvParameterSpec iv() throws UnsupportedEncodingException, GeneralSecurityException {
		return new IvParameterSpec(Arrays.copyOf(secretKey().getEncoded(), 16));
	}
}
