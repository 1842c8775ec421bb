package io.welvitec.portal.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Client address of a request.
 */
public class GetContryFromIP {

	/**
	 * The first address of X-Forwarded-For when it is an IP literal, otherwise the remote address.
	 */
	public static String getClientIP(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwarded)) {
			String first = forwarded.split(",")[0].trim();
			if (first.matches("[0-9a-fA-F:.]+") && (first.contains(".") || first.contains(":"))) {
				return first;
			}
		}
		return request.getRemoteAddr();
	}
}
