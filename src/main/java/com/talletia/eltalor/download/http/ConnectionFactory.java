/*
 * Returns an HttpConnection for any URL; the mode argument is ignored.
 */
package com.talletia.eltalor.download.http;

import java.io.IOException;

public class ConnectionFactory {

	public static final int MODE = 1;

	public static Connection open(String url, int mode) throws IOException {
		return new HttpConnection(url);
	}

}
