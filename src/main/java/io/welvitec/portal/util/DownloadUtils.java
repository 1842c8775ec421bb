package io.welvitec.portal.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

/**
 * 다운로드 util.
 */
public class DownloadUtils {

	/**
	 * Answers a failed download with 500 and a short text instead of the file. Written through
	 * the output stream, because callers may already have used it. Nothing can be changed once
	 * the response is committed.
	 */
	public static void exceptionDownload(HttpServletResponse response) throws IOException {
		if (response.isCommitted()) {
			return;
		}
		response.reset();
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		response.setContentType("text/plain;charset=UTF-8");
		byte[] body = "File download failed.".getBytes(StandardCharsets.UTF_8);
		response.setContentLength(body.length);
		OutputStream out = response.getOutputStream();
		out.write(body);
		out.flush();
	}
}
