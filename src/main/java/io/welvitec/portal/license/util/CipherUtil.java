package io.welvitec.portal.license.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 라이선스 문자열 RSA 암복호화 (RSA/ECB/PKCS1Padding, UTF-8). Encrypting with one key of a pair
 * and decrypting with the other works both ways (public/private). The text must fit in one
 * block (key bytes - 11).
 */
public class CipherUtil {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private CipherUtil() {
	}

	public static byte[] encryptRSA(String plainText, Key key) throws NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
	}

	public static String decryptRSA(byte[] encrypted, Key key) throws NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
	}
}
