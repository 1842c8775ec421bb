package io.welvitec.portal.util;

import java.math.BigInteger;

/**
 * Encodes a non-negative number in the base given by the dictionary (one character per digit,
 * most significant first).
 */
public class BaseX {

	/** 32 lower-case digits; i, l, o and u are left out. */
	public static final String DICTIONARY_LOWER_32 = "0123456789abcdefghjkmnpqrstvwxyz";

	private final String dictionary;
	private final BigInteger base;

	public BaseX(String dictionary) {
		this.dictionary = dictionary;
		this.base = BigInteger.valueOf(dictionary.length());
	}

	public String encode(BigInteger value) {
		if (value.signum() < 0) {
			throw new IllegalArgumentException("negative value: " + value);
		}
		if (value.signum() == 0) {
			return String.valueOf(dictionary.charAt(0));
		}
		StringBuilder sb = new StringBuilder();
		BigInteger rest = value;
		while (rest.signum() > 0) {
			BigInteger[] qr = rest.divideAndRemainder(base);
			sb.append(dictionary.charAt(qr[1].intValue()));
			rest = qr[0];
		}
		return sb.reverse().toString();
	}

	public BigInteger decode(String value) {
		BigInteger result = BigInteger.ZERO;
		for (char c : value.toCharArray()) {
			int digit = dictionary.indexOf(c);
			if (digit < 0) {
				throw new IllegalArgumentException("invalid character '" + c + "' in " + value);
			}
			result = result.multiply(base).add(BigInteger.valueOf(digit));
		}
		return result;
	}
}
