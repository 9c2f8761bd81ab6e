/*
 * Reads a whole byte stream as UTF-8 text into a StringBuilder, which the caller can keep
 * appending to.
 */
package com.wellato.android.yocai.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 读流
 */
public final class StreamUtil {

	private StreamUtil() {
	}

	/** 按 UTF-8 读完整个流的文字并关闭它 */
	public static StringBuilder read(InputStream in) throws IOException {
		final StringBuilder sb = new StringBuilder();
		final Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			final char[] buffer = new char[2048];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, n);
			}
		} finally {
			// Closing the reader also closes the stream passed in, even when reading throws.
			reader.close();
		}
		return sb;
	}
}
