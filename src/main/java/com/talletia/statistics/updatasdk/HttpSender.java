package com.talletia.statistics.updatasdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpSender {
	public static String serverUrl = "http://stats.vendor.example/dcs/";

	public int upload(String content) {
		int result;
		if (serverUrl.contains("https:")) {
			result = this.postSecure(content);
		} else {
			result = postPlain(content);
		}
		return result;
	}

	/**
	 *
	 * @param content the JSON payload
	 * @return the HTTP status code, or -1 if posting failed
	 */
	public int postPlain(String content) {
		//The return value
		int result = -1;
		//Set the timeout parameter.
		HttpParams httpParameters = new BasicHttpParams();
		//Set the timeout for connection.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		//Set the timeout for socket.
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(serverUrl + "DataCollection?cmd=saveData");

		post.setHeader("Content-Type", "application/json");
		post.setHeader("Accept", "application/json");
		post.setHeader("Crypt", "NO");

		StringBuilder builder = new StringBuilder();
		InputStream stream = null;
		try {
			// Post the data:
			SdkLogger.verbose("Posting JSON: " + content);

			post.setEntity(new StringEntity(content, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Read the content stream

			stream = response.getEntity().getContent();
			int count = 0;
			byte[] readBytes = new byte[1024];
			while ((count = stream.read(readBytes)) != -1) {
				builder.append(new String(readBytes, 0, count));
			}
			SdkLogger.debug(response.getStatusLine().toString());
			// Write response to log
			SdkLogger.verbose("- %s", builder.toString());
			result = statusCode;

		} catch (IOException e) {
			// Error attempting to post. Swallow.
			SdkLogger.warn("Error posting JSON: " + e.getClass().getCanonicalName() + ": " + e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					// Swallow. Attempt to close streams.
				}
			}
		}
		return result;
	}

	public int postSecure(String content) {
		int result = -1;
		try {
			URL url = new URL(serverUrl + "DataCollection?cmd=saveData");
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Crypt", "NO");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();

			OutputStream out = connection.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.flush();
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			int responseCode = connection.getResponseCode();
			SdkLogger.info("code= ",responseCode );
			result = responseCode;
		}catch (Exception e) {
			SdkLogger.error(getClass().getName(), e.getMessage());
		}
		return result;
	}
}
