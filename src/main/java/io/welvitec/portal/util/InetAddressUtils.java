package io.welvitec.portal.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

/**
 * InetAddress of the client.
 */
public class InetAddressUtils {

	/**
	 * Client address (see GetContryFromIP.getClientIP). IPv6 loopback becomes 127.0.0.1 and
	 * IPv4-mapped IPv6 addresses come back as IPv4; other IPv6 addresses are returned as they are.
	 */
	public static InetAddress getInet4AddressFromRequest(HttpServletRequest request) throws UnknownHostException {
		// the value is an IP literal, so no name lookup happens
		InetAddress address = InetAddress.getByName(GetContryFromIP.getClientIP(request));
		if (address.isLoopbackAddress()) {
			return InetAddress.getByName("127.0.0.1");
		}
		return address;
	}
}
