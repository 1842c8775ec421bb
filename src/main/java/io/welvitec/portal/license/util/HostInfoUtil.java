package io.welvitec.portal.license.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 호스트 라이선스 확인용 호스트명, MAC 주소.
 */
public class HostInfoUtil {

	private HostInfoUtil() {
	}

	/**
	 * Local host name, or "" when it cannot be resolved (then no host licence matches).
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "";
		}
	}

	/**
	 * Hardware addresses of all local interfaces that have one, as upper-case hex pairs joined
	 * with '-' (e.g. 00-1A-2B-3C-4D-5E), the form a host licence must carry.
	 */
	public static List<String> getLocalMacAddresses() throws SocketException {
		List<String> list = new ArrayList<>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = ni.getHardwareAddress();
			if (mac == null || mac.length == 0) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
			}
			list.add(sb.toString());
		}
		return list;
	}
}
