/*
 * Abstracts a readable network connection: callers set range and IMEI headers, call connect, then
 * read until -1 and close.
 */
package com.talletia.eltalor.download.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection {

	int read(byte[] b) throws IOException;

	void connect() throws IOException;

	void setRangeStart(long rangeStart);

	void setRange(long rangeStart, long rangeEnd);

	void setImei(String imei);

	InputStream getInput() throws IOException;

	OutputStream getOutput() throws IOException;

	void close() throws IOException;

}
