package io.welvitec.portal.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 공통 상수
 */
public class Constants {

	/** 부가세율 (10%) */
	public static double vatRate = 0.1;

	/**
	 * scheme://host[:port]/contextPath of the current request, without a trailing slash. The
	 * port is left out when it is the scheme's default.
	 */
	public static String getFullDomain(HttpServletRequest request) {
		String scheme = request.getScheme();
		int port = request.getServerPort();
		StringBuilder sb = new StringBuilder();
		sb.append(scheme).append("://").append(request.getServerName());
		if (!("http".equals(scheme) && port == 80) && !("https".equals(scheme) && port == 443) && port > 0) {
			sb.append(':').append(port);
		}
		sb.append(request.getContextPath());
		return sb.toString();
	}
}
