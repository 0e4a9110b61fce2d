/*
 * Builds HttpURLConnection objects for downloads. openConnection sets 15-second timeouts, forces
 * GET and adds a versioncode header. openRangeConnection adds an imei header and, for a positive
 * offset, a Range header, so a download can resume. The connections are returned unopened, so
 * callers can still set headers.
 */
package com.talletia.util.http;

import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.core.Constants;
import com.talletia.util.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHelper{
	public static String TAG = "DefaultUrlConnection";

	/**
	 * For offset 1024 this yields "bytes=1024-", an open-ended range from that byte to the end.
	 */
	private static String rangeHeader(long offset) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("bytes=");
		buffer.append(offset);
		buffer.append("-");
		
		return buffer.toString();
	}

	/**
	 * Returns HttpURLConnection with offset.
	 */
	public static HttpURLConnection openRangeConnection(String url, long offset) throws IOException {
		HttpURLConnection connection = openConnection(url, "GET");
		connection.setRequestProperty("imei", Constants.imei);
		Logger.logDebug("getDefaultGetURLConnection", "rangeoffset ="+offset);

		// Zero or negative offsets send no Range header, so the whole body is requested.
		if(offset > 0) {
			connection.setRequestProperty("Range", rangeHeader(offset));
		}

		return connection;
	}

	/**
	 * Create HttpURLConnection with initial properties.
	 * The request method is always GET.
	 */
	public static HttpURLConnection openConnection(String httpUrl, String method) throws IOException {
		URL url = new URL(httpUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		
		// Both values are milliseconds; a stalled connect or read throws SocketTimeoutException.
		int timeoutConnection = 15000;
		int timeoutSocket = 15000;

		connection.setConnectTimeout(timeoutConnection);
		connection.setReadTimeout(timeoutSocket);

		connection.setRequestMethod("GET");

		connection.setRequestProperty("versioncode", String.valueOf(AppContext.getVersionCode()));
		
		return connection;
	}
}
