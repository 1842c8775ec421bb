package io.welvitec.portal.util;

import org.springframework.stereotype.Component;

/**
 * 숫자 검사 util.
 */
@Component("numberUtils")
public class NumberUtils {

	/** true when the value parses as a long. */
	public boolean isLong(String value) {
		try {
			Long.parseLong(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** true when the value parses as an int (at most 2147483647). */
	public boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
