/*
 * Reads the whole file into memory in one call; any read failure reaches the caller as
 * IOException.
 */
package io.welvitec.portal.license.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 라이선스/키 파일 읽기
 */
public class FileUtil {

	private FileUtil() {
	}

	public static byte[] readFile(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}
}
