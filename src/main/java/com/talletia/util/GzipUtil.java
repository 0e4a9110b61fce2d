/*
 * Gzips strings and inflates byte arrays or strings. Compressed bytes travel inside a String
 * decoded as ISO-8859-1, which maps each byte to one char, so decompressString recovers the exact
 * bytes by encoding with that charset before inflating. Null or empty strings are returned
 * unchanged.
 */
package com.talletia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	/**
	 * 压缩时的编码使用默认字符集
	 */

	public static String compressString(String value) throws IOException {
		if (value == null || value.length() <= 0) {
			return value;
		}
		return compressString(value, "ISO-8859-1");
	}

	public static String compressString(String value, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gZipOut = new GZIPOutputStream(out);

		gZipOut.write(value.getBytes());
		gZipOut.close();

		return out.toString(charset);
	}

	public static byte[] decompressBytes(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		GZIPInputStream gis = new GZIPInputStream(bis);
		byte[] buf = new byte[256];

		// Copies 256 bytes at a time until read returns -1 at the end of the gzip stream.
		for (int realSize; (realSize = gis.read(buf)) >= 0; bos.write(buf, 0, realSize))
			;
		bos.flush();
		bos.close();
		return bos.toByteArray();
	}

	public static String decompressString(String value) throws IOException {
		if (value == null || value.length() <= 0) {
			return value;
		}
		return decompressString(value, "ISO-8859-1");
	}

	public static String decompressString(String str, String charset) throws IOException {
		byte[] data = str.getBytes(charset);
		data = decompressBytes(data);
		return new String(data);
	}

}
