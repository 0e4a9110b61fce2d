/*
 * Exchanges Java-serialized objects over HTTP and adds device headers. send writes the value with
 * an ObjectOutputStream, and getResponse reads back a single object that must be a String. The
 * querycount header is taken from Settings2 when the connection opens and the count is raised
 * after each successful read, so the new value only appears on the next transport. SUPPORTS_DIFF
 * is computed once at class load from Constants.cpuAbi and sent with every request.
 */
package com.talletia.collect.client.transport;

import com.talletia.collect.CollectionException;
import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.core.Constants;
import com.talletia.sdk.config.Settings2;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class ObjectHttpTransport implements HttpTransport {

	private HttpURLConnection objectConnection;
	public final static String[] SUPPORTED_ABIS = { "armeabi", "armeabi-v7a",
			"mips", "x86" };
	/**
	 * Example: a cpuAbi of x86 is found at index 3, giving true; an ABI not in the list gives a
	 * negative index and false.
	 */
	public final static boolean SUPPORTS_DIFF = isAbiSupported();

	// SUPPORTED_ABIS must stay sorted for the binary search
	private static boolean isAbiSupported() {
		String abi = Constants.cpuAbi;
		// A null comparator makes binarySearch use String's natural ordering.
		return Arrays.binarySearch(SUPPORTED_ABIS, abi, null) >= 0;
	}

	ObjectHttpTransport(String url, String method) throws CollectionException {
		objectConnection = openConnection(url, method);
	}

	@Override
	public Object getResponse() throws CollectionException {
		InputStream is = null;
		try {
			int code = objectConnection.getResponseCode();
			Logger.logInfo(this,"get response http code= " + code);
			if (code != 200) {
				// Non-200 statuses become IOException so that the catch below wraps them in
				// CollectionException, the same as network errors.
				throw new IOException("get response http code=" + code);
			}
			is = objectConnection.getInputStream();
			ObjectInputStream ois = new ObjectInputStream(is) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Any class descriptor other than java.lang.String, or a dynamic proxy below,
					// aborts the read with InvalidClassException, which surfaces as
					// CollectionException.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"unexpected response type");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy",
							"unexpected response type");
				}
			};
			Object obj = ois.readObject();
			// This runs only after a whole object was read, so failed or non-200 replies do not
			// raise the count.
			Settings2.getInstance().incrementQueryCount();
			return obj;
		} catch (IOException e) {
			throw new CollectionException(e);
		} catch (ClassNotFoundException e) {
			throw new CollectionException(e);
		} finally {
			CommonUtil.closeQuietly(is);
		}
	}

	protected URL toObjectUrl(String url) throws MalformedURLException {
		return new URL(url);
	}

	@Override
	public void send(Object val) throws CollectionException {
		OutputStream out = null;
		try {
			objectConnection.connect();
			out = objectConnection.getOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(val);
			oos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new CollectionException(e);
		} finally {
			// Closing the stream completes the body; headers set through setHeader must come
			// before send, because connect fixes them.
			CommonUtil.closeQuietly(out);
		}
	}

	@Override
	public void setHeader(String name, String val) {
		objectConnection.setRequestProperty(name, val);
	}

	protected HttpURLConnection openConnection(String url, String method)
			throws CollectionException {
		try {
			URL u = toObjectUrl(url);
			HttpURLConnection h = (HttpURLConnection) u.openConnection();
			h.setRequestMethod(method);
			h.setDoOutput(true);
			h.setDoInput(true);
			h.setUseCaches(false);
			// timeout 15 second
			h.setConnectTimeout(15 * 1000);
			h.setReadTimeout(15 * 1000);
			// setRequestHeaders
			h.setRequestProperty("Content-type", "application/json");
			h.setRequestProperty("imei", Constants.imei);
			h.setRequestProperty("client-name", "EltaLor");
			h.setRequestProperty("versioncode",
					String.valueOf(AppContext.getVersionCode()));
			h.setRequestProperty("from", Constants.deviceModel);
			h.setRequestProperty("querycount", Settings2.getInstance()
					.getQueryCount());
			h.setRequestProperty("supportdiff", String.valueOf(SUPPORTS_DIFF));
			return h;

		} catch (IOException e) {
			throw new CollectionException(e);
		}
	}


	@Override
	public void disconnect() {
		objectConnection.disconnect();
	}

}
