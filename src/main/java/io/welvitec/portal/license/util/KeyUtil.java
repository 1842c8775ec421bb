/*
 * Turns RSA keys from files or strings into JCA key objects by first reducing the input to DER
 * bytes and then wrapping it in the matching key spec. The file path and the string path share
 * decodeBase64, so the same PEM text gives the same key either way.
 */
package io.welvitec.portal.license.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * RSA 키 읽기. Public keys are X.509 (SubjectPublicKeyInfo), private keys PKCS#8. A file may be
 * DER or PEM; a string is Base64, with or without the PEM BEGIN/END lines.
 */
public class KeyUtil {

	private KeyUtil() {
	}

	public static PublicKey getPublicKeyByFile(String path) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(readKeyFile(path)));
	}

	public static PublicKey getPublicKeyByString(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeBase64(key)));
	}

	public static PrivateKey getPrivateKeyByFile(String path) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(readKeyFile(path)));
	}

	public static PrivateKey getPrivateKeyByString(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodeBase64(key)));
	}

	private static byte[] readKeyFile(String path) throws Exception {
		byte[] bytes = FileUtil.readFile(path);
		String text = new String(bytes, StandardCharsets.US_ASCII);
		// Only a file whose first bytes are exactly "-----BEGIN" is decoded as PEM. Anything else,
		// such as a file with a leading blank line, is passed on as raw DER.
		return text.startsWith("-----BEGIN") ? decodeBase64(text) : bytes;
	}

	private static byte[] decodeBase64(String key) {
		// The regex strips every BEGIN/END marker whatever its label. The MIME decoder then skips
		// the line breaks and other non-Base64 characters left in the body.
		return Base64.getMimeDecoder().decode(key.replaceAll("-----(BEGIN|END)[^-]*-----", "").trim());
	}
}
