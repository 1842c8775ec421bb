package io.welvitec.portal.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses of this server.
 */
public class IpUtils {

	/**
	 * First IPv4 address of an active, non-loopback interface; the local host address when there
	 * is none.
	 */
	public static String getMyIp() throws Exception {
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!ni.isUp() || ni.isLoopback()) {
				continue;
			}
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
					return address.getHostAddress();
				}
			}
		}
		return InetAddress.getLocalHost().getHostAddress();
	}
}
