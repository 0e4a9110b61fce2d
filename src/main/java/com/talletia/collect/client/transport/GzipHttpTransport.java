/*
 * Variant of the base transport whose request body is gzip-compressed UTF-8 and whose reply is
 * decompressed before being decoded as UTF-8. The extra headers are added in openConnection, which
 * the base constructor calls, so every instance carries them from the start.
 */
package com.talletia.collect.client.transport;

import com.talletia.collect.CollectionException;
import com.talletia.util.CommonUtil;
import com.talletia.util.GzipUtil;
import com.talletia.util.log.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public class GzipHttpTransport extends BaseHttpTransport {

	GzipHttpTransport(String url, String method) throws CollectionException{
		super(url,method);
	}

	@Override
	public Object getResponse() throws CollectionException {
		byte[] zipBuffer = super.readBody();
		Logger.logInfo(this,",zipBuffer="+zipBuffer.length);
		try {
			// Any exception from decompression or decoding is rethrown as CollectionException, so
			// callers see one failure type.
			byte[] objBuffer = GzipUtil.decompressBytes(zipBuffer);
			Logger.logInfo(this,"objbuffer="+objBuffer.length+",zipBuffer="+zipBuffer.length);
			return new String(objBuffer,"UTF-8");
		} catch (Exception e) {
			throw new CollectionException(e);
		} 
	}

	/**
	 * The body goes out gzip-compressed, as the Content-Encoding header says.
	 */
	@Override
	public void send(Object val) throws CollectionException {
		OutputStream out = null;
		try {
			connection.connect();
			out = new GZIPOutputStream(connection.getOutputStream());
			out.write(val.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new CollectionException(e);
		} finally {
			// Closing the GZIPOutputStream writes the gzip trailer and closes the connection
			// stream; without this the server would receive a truncated body.
			CommonUtil.closeQuietly(out);
		}
	}

	@Override
	protected HttpURLConnection openConnection(String url, String method)
			throws CollectionException {

		HttpURLConnection h = super.openConnection(url, method);
		h.setRequestProperty("Accept-Encoding","gzip,deflate");
	    h.setRequestProperty("Content-Encoding","gzip");
		return h;
	}

}
