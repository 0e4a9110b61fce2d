/*
 * Sends one request body as UTF-8 text over an HttpURLConnection opened in the constructor, and
 * reads the reply back as a string. Callers set headers, call send once, then getResponse, then
 * disconnect; headers cannot be changed once send has connected. Subclasses change the encoding by
 * overriding send, getResponse and openConnection, and the constructor calls the overridden
 * openConnection.
 */
package com.talletia.collect.client.transport;

import com.talletia.collect.CollectionException;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BaseHttpTransport implements HttpTransport {

	protected HttpURLConnection connection;

	BaseHttpTransport(String url, String method) throws CollectionException {
		connection = openConnection(url, method);
	}

	@Override
	public Object getResponse() throws CollectionException {
		return new String(readBody());
	}


	protected URL toUrl(String url) throws MalformedURLException {
		return new URL(url);
	}

	@Override
	public void send(Object val) throws CollectionException {
		OutputStream out = null;
		try {
			connection.connect();
			out = connection.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
			osw.write(val.toString());
			osw.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new CollectionException(e);
		} finally {
			// Closing the stream ends the request body; the flush above is what pushes the
			// writer's buffered characters into it first.
			CommonUtil.closeQuietly(out);
		}
	}

	@Override
	public void setHeader(String name, String val) {
		connection.setRequestProperty(name, val);
	}

	protected HttpURLConnection openConnection(String url, String method)
			throws CollectionException {
		try {
			URL u = toUrl(url);
			HttpURLConnection h = (HttpURLConnection) u.openConnection();
			h.setRequestMethod(method);
			h.setDoOutput(true);
			h.setDoInput(true);
			h.setUseCaches(false);
			// timeout 30 second
			h.setConnectTimeout(30 * 1000);
			// Both connecting and reading time out after 30 s; a stalled server shows up as an
			// IOException that is wrapped in CollectionException.
			h.setReadTimeout(30 * 1000);
			// setRequestHeaders
			h.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			h.setRequestProperty("Connection","close");
			return h;

		} catch (IOException e) {
			throw new CollectionException(e);
		}
	}


	@Override
	public void disconnect() {
		connection.disconnect();
	}

	protected byte[] readBody() throws CollectionException {
		InputStream is = null;
		ByteArrayOutputStream bo = null;
		try {
			int code = connection.getResponseCode();
			Logger.logInfo(this,"get response http code= " + code);
			// Any status other than 200, such as 204 or 304, is treated as a failure before the
			// body is read.
			if (code != 200) {
				throw new CollectionException("get response http code=" + code);
			}
			is = connection.getInputStream();
			bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int size = 0;
			while ((size = is.read(buffer)) != -1) {
				bo.write(buffer, 0, size);
			}
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns all the
			// collected bytes.
			bo.flush();
			bo.close();
			return bo.toByteArray();
		} catch (IOException e) {
			throw new CollectionException(e);
		} finally {
			CommonUtil.closeQuietly(is);
			CommonUtil.closeQuietly(bo);
		}
		
	}
	
}
