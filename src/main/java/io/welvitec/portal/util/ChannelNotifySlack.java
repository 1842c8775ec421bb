/*
 * Sends one chat message to an incoming-webhook URL as a JSON POST and hands back the raw HTTP
 * status, leaving retries and error handling to the caller.
 */
package io.welvitec.portal.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Slack incoming webhook 전송.
 */
public class ChannelNotifySlack {

	/**
	 * Milliseconds, used for both the connect and the read phase, so a stalled endpoint can hold
	 * the call for up to about ten seconds in each.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * POSTs {"text": text, "username": username} as JSON to the webhook URL and returns the HTTP
	 * status (200 = sent).
	 */
	public int postNotify(String url, String text, String username) throws IOException {
		Map<String, Object> payload = new HashMap<>();
		payload.put("text", text);
		payload.put("username", username);
		byte[] body = new ObjectMapper().writeValueAsBytes(payload);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			// HttpURLConnection returns 4xx and 5xx codes here without throwing, so callers must
			// check for 200 themselves.
			return conn.getResponseCode();
		} finally {
			// Runs even when writing or reading throws, so the connection is released on every
			// path.
			conn.disconnect();
		}
	}
}
