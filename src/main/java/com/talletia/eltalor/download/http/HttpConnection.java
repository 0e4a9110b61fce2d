/*
 * Wraps an HttpURLConnection as a GET request with fixed timeouts. Header setters must run before
 * connect, which opens the response stream that read then uses.
 */
package com.talletia.eltalor.download.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection backed by an HttpURLConnection.
 */
class HttpConnection implements Connection {
	HttpURLConnection connection;
	InputStream input;

	public HttpConnection(String url) throws IOException {
		openConnection(new URL(url));
	}

	public HttpConnection(URL url) throws IOException {
		openConnection(url);
	}

	private void openConnection(URL url) throws IOException {
		connection = (HttpURLConnection) url.openConnection();
		// Timeouts are in milliseconds: 30 seconds to connect and 10 seconds per read.
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod("GET");

		connection.setDoInput(true);
		connection.setDoOutput(false);
	}

	@Override
	public int read(byte[] bt) throws IOException {
		return input.read(bt);
	}

	@Override
	public void connect() throws IOException {
		connection.connect();
		// read depends on the stream stored here, so read before connect would fail on a null
		// input.
		input = connection.getInputStream();

	}

	@Override
	public void setRangeStart(long rangeStart) {
		StringBuffer buf = new StringBuffer("bytes=");
		// Produces an open-ended range such as bytes=500-, asking for everything from offset 500.
		buf.append(rangeStart).append("-");
		connection.setRequestProperty("Range", buf.toString());
	}

	@Override
	public void setRange(long rangeStart, long rangeEnd) {
		StringBuffer buf = new StringBuffer("bytes=");
		// Both ends are inclusive in HTTP, so 0 and 99 request 100 bytes.
		buf.append(rangeStart).append("-").append(rangeEnd);
		connection.setRequestProperty("Range", buf.toString());
	}

	@Override
	public void setImei(String imei) {
		connection.setRequestProperty("imei", imei);
	}

	@Override
	public InputStream getInput() throws IOException {
		if (input == null) {
			input = connection.getInputStream();
		}
		return input;
	}

	@Override
	public OutputStream getOutput() throws IOException {
		return connection.getOutputStream();
	}

	@Override
	public void close() throws IOException {
		connection.disconnect();
		if (input != null) {
			input.close();
		}

	}
}
