/*
 * Network helper for the update flow. postUpdateCheck and postJsonObject open a JSON-typed POST
 * through openPostConnection and write the request as one serialized Java String. They read one
 * serialized String back through readObjectFromStream and parse it with parseServerResponse,
 * turning each I/O or JSON failure into a numbered UpdateException. checkUpdateWithRetry wraps
 * postUpdateCheck in timed retries. downloadApk hands an APK to the system DownloadManager,
 * falling back through findExternalSdCard and the shared sdCardRoot cache when the public
 * Downloads directory can't be made.
 */
package com.talletia.eltalor.common.network;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.exception.UpdateException;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTool {

	private static final String LOG_TAG = "NetworkTool";
	private static final int CONNECT_TIMEOUT_MS = 30000;
	private static final int READ_TIMEOUT_MS = 30000;

	public final static int IDEAL_WIDTH = 150;
	public final static int IDEAL_HEIGHT = 150;

	/**
	 * Wait between a failed update check and the next attempt; never applied after the last
	 * attempt.
	 */
	public final static int RETRY_DELAY_SECONDS = 15;
	public final static int MAX_RETRIES = 20;
	public final static int DEFAULT_RETRY_COUNT = 2;
	public final static int MAX_RETRY_COUNT = 4;

	/**
	 * Cache for findExternalSdCard: once set it is returned without rescanning /mnt, and
	 * downloadApk reads it directly after calling that method.
	 */
	private static volatile File sdCardRoot = null;
	/**
	 * Resolved once at class load, so EltaLorApp.getInstance() must already return the application
	 * before this class is first touched.
	 */
	private static Context context = EltaLorApp.getInstance();
	private static WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	/**
	 * Takes the larger of the width and height ratios to 150, lowers it by one for each side above
	 * 150 that would otherwise shrink below 150, and uses 1 when both sides are under 150. E.g.
	 * 450x200 gives ratios 3 and 1, so max is 3; 450/3 = 150 keeps the width, but 200/3 = 66 is
	 * below 150, so 2 is returned.
	 */
	static int calculateSampleSize(int outWidth, int outHeight) {
		int s1 = outWidth / IDEAL_WIDTH;
		int s2 = outHeight / IDEAL_HEIGHT;
		int max = Math.max(s1, s2);

		if (max == 0) {
			max = 1;
		} else {
			if (max > 1 && outWidth > IDEAL_WIDTH && (outWidth / max) < IDEAL_WIDTH) {
				max--;
			}
			if (max > 1 && outHeight > IDEAL_HEIGHT && (outHeight / max) < IDEAL_HEIGHT) {
				max--;
			}
			LogUtil.error(LOG_TAG, "for w/h " + outWidth + "/" + outHeight + " returning " + max + "(" + (outWidth / max)
			        + " / " + (outHeight / max));
		}

		return max;
	}

	/**
	 * Looks in /mnt for "sdcard" entries whose canonical path differs from the primary external
	 * storage and that pass the write probe. With several matches the last one listed wins,
	 * because the loop never stops early. A null listing or an IOException leaves the cache null,
	 * so the next call scans again.
	 */
	public static File findExternalSdCard() {
		if (null == sdCardRoot) {
			File mountDir = new File("/mnt");
			File externalStorageDir = Environment.getExternalStorageDirectory();
			File[] files = mountDir.listFiles(new SdCardNameFilter());
			if (null == files) {
				return sdCardRoot;
			}
			try {
				String externalStoragePath = externalStorageDir.getCanonicalPath();
				for (File file : files) {
					String sdCardPath = file.getCanonicalPath();
					if (!externalStoragePath.equals(sdCardPath) && isDirWritable(sdCardPath)) {
						File canonicalFile = null;
						try {
							canonicalFile = file.getCanonicalFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (null == canonicalFile) {
							canonicalFile = file;
						}
						sdCardRoot = canonicalFile;
					}
				}
			} catch (IOException e) {
			}
		}
		return sdCardRoot;
	}

	/**
	 * Accepts only java.lang.String: any other class or a proxy fails with InvalidClassException,
	 * an IOException that callers map to the I/O UpdateException. ClassNotFoundException is logged
	 * and yields null.
	 */
	private static Object readObjectFromStream(InputStream inputStream) throws IOException {
		Object object = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(inputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in server response");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in server response");
				}
			};
			object = ois.readObject();
		} catch (ClassNotFoundException e) {
			LogUtil.error(LOG_TAG, e.toString());
		}
		return object;
	}

	@SneakyThrows
	public static String fetchUrlContent(String url) {
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		int connectionTimeout = 3000;
		int socketTimeout = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		HttpGet get = new HttpGet(url);
		HttpResponse resp = httpClient.execute(get);
		HttpEntity entity = resp.getEntity();
		if (null != entity) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"),
			        8 * 1024);
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * Headers and timeouts are set before connect() because HttpURLConnection rejects request
	 * properties once connected.
	 */
	private static HttpURLConnection openPostConnection(URL url) throws IOException {
		LogUtil.debug(LOG_TAG, "url.openConnection() " + url.toString());
		HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);
		httpUrlConnection.setRequestProperty("Content-type", "application/json");
		httpUrlConnection.setRequestMethod("POST");

		LogUtil.debug(LOG_TAG, "set connection and read timeout, connection timeout: " + CONNECT_TIMEOUT_MS
		        + "; read timeout: " + READ_TIMEOUT_MS);
		httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);

		httpUrlConnection.setRequestProperty("imei", EltaLorApp.getInstance().getImei());
		httpUrlConnection.setRequestProperty("client-name", EltaLorApp.getInstance().getClientName());
		httpUrlConnection.setRequestProperty("from", EltaLorApp.getInstance().getDeviceName());

		httpUrlConnection.setReadTimeout(READ_TIMEOUT_MS);
		LogUtil.debug(LOG_TAG, "httpUrlConnection.connect()");
		httpUrlConnection.connect();
		return httpUrlConnection;
	}

	/**
	 * A null response becomes an empty array, so callers always get a non-null array; the logging
	 * loop's getJSONObject throws JSONException if any element is not an object.
	 */
	private static JSONArray parseServerResponse(Object responseObject) throws JSONException {
		JSONArray jsonRtnArray;
		if (null != responseObject) {
			jsonRtnArray = new JSONArray(responseObject.toString());
		} else {
			LogUtil.error(LOG_TAG, "WARNING:JSON OBJECT FROM SERVER IS NULL! ");
			jsonRtnArray = new JSONArray();
		}

		for (int index = 0; index < jsonRtnArray.length(); index++) {
			LogUtil.debug(LOG_TAG, "doJsonObjectFromServer = " + jsonRtnArray.getJSONObject(index));
		}
		return jsonRtnArray;
	}

	public static JSONArray checkUpdate(JSONArray jsonReqArray) {
		return checkUpdateWithRetry(jsonReqArray, DEFAULT_RETRY_COUNT);
	}

	/**
	 * Calls postUpdateCheck up to maxTries times. A successful call always yields a non-null array
	 * and ends the loop, while an UpdateException is kept and the next attempt runs after
	 * RETRY_DELAY_SECONDS. With the default of 2, two failures take about 15 s and throw the
	 * second one. Other exceptions are rethrown at once, and a maxTries of 0 returns null without
	 * any request.
	 */
	@SneakyThrows
	public static JSONArray checkUpdateWithRetry(JSONArray jsonReqArray, int maxTries) {
		JSONArray responseArray = null;
		UpdateException updateException = null;
		for (int i = 0; i < maxTries; i++) {
			LogUtil.info(LOG_TAG, "try to check time=" + i);
			try {
				responseArray = postUpdateCheck(jsonReqArray);
				LogUtil.info(LOG_TAG, "backArray is: " + responseArray);
				updateException = null;
			} catch (Exception e) {
				// postUpdateCheck throws UpdateException without declaring it
				if (!(e instanceof UpdateException)) {
					throw e;
				}
				updateException = (UpdateException) e;
			}

			if (null != responseArray) {
				break;
			} else if (i < maxTries - 1) {
				sleepSeconds(RETRY_DELAY_SECONDS);
			}

		}
		if (null != updateException) {
			throw updateException;
		} else {
			return responseArray;
		}
	}

	/**
	 * Same serialized-String exchange and UpdateException codes as postUpdateCheck, but for one
	 * object sent to a caller-chosen URL.
	 */
	public static JSONArray postJsonObject(JSONObject jsonReqObject, String urlString) throws UpdateException {
		HttpURLConnection httpUrlConnection = null;
		try {
			httpUrlConnection = openPostConnection(new URL(urlString));
			ObjectOutputStream oos = getObjectOutputStream(httpUrlConnection);
			oos.writeObject(jsonReqObject.toString());
			oos.flush();
			Object object = readObjectFromStream(httpUrlConnection.getInputStream());
			return parseServerResponse(object);
		} catch (ConnectException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "ConnectException:: " + e.toString());
			throw new UpdateException(2, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: ConnectException__" + e.toString());
		} catch (MalformedURLException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "MalformedURLException:: " + e.toString());
			throw new UpdateException(3, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: MalformedURLException__" + e.toString());
		} catch (IOException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "IOException:: " + e.toString());
			throw new UpdateException(4, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: IOException__" + e.toString());
		} catch (JSONException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "JSONException:: " + e.toString());
			throw new UpdateException(1, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: JSONException__" + e.toString());
		}
	}

	/**
	 * The connection is disconnected only on the failure paths, just before the UpdateException is
	 * thrown.
	 */
	@SneakyThrows
	public static JSONArray postUpdateCheck(JSONArray jsonReqArray) {

		JSONArray jsonRtnArray = null;
		HttpURLConnection httpUrlConnection = null;
		ObjectOutputStream oos = null;
		InputStream is = null;
		try {
			URL url = new URL(ServerConfig.getInstance().getMultiUpdateUrl());
			httpUrlConnection = openPostConnection(url);
			oos = getObjectOutputStream(httpUrlConnection);
			String str = jsonReqArray.toString();
			oos.writeObject(str);
			oos.flush();

			is = httpUrlConnection.getInputStream();
			// Logged after getInputStream, so an HTTP error status has already surfaced there as
			// an IOException and never reaches this line.
			LogUtil.info(LOG_TAG, "http respon Code=" + httpUrlConnection.getResponseCode());

			Object object = readObjectFromStream(is);
			jsonRtnArray = parseServerResponse(object);

		} catch (ConnectException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "ConnectException:: " + e.toString());
			throw new UpdateException(2, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: ConnectException__" + e.toString());
		} catch (MalformedURLException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "MalformedURLException:: " + e.toString());
			throw new UpdateException(3, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: MalformedURLException__" + e.toString());

		} catch (IOException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "IOException:: " + e.toString());
			throw new UpdateException(4, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: IOException__" + e.toString());
		} catch (JSONException e) {
			disconnectQuietly(httpUrlConnection);
			LogUtil.error(LOG_TAG, "JSONException:: " + e.toString());
			throw new UpdateException(1, "ClassName: " + getClassName()
			        + " methodName: checkMultiUpdate:: JSONException__" + e.toString());
		}
		return jsonRtnArray;
	}

	/**
	 * An interrupt ends the wait early and is only printed, so the retry loop carries on at once.
	 */
	private static void sleepSeconds(long seconds) {
		try {
			TimeUnit.SECONDS.sleep(seconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes to the public Downloads directory, or to Download under the cached sdcard root when
	 * that can't be created. If neither exists nor can be made, a toast is shown and nothing is
	 * enqueued.
	 */
	public static void downloadApk(String url, String description) {
		DownloadManager downloadManager = (DownloadManager) EltaLorApp.getInstance().getSystemService(
		        Context.DOWNLOAD_SERVICE);
		Uri resource = Uri.parse(appendFromParameter(url));
		LogUtil.debug("NetWorkTool", "download self uri=" + resource);

		File dirDownLoad = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!dirDownLoad.exists()) {
			if (!dirDownLoad.mkdirs()) {

				// fall back to a writable sdcard mount under /mnt
				findExternalSdCard();
				if (sdCardRoot == null) {
					Toast.makeText(EltaLorApp.getInstance(),
					        EltaLorApp.getInstance().getString(R.string.no_sd_card), Toast.LENGTH_SHORT).show();
					return;
				} else {
					dirDownLoad = new File(sdCardRoot, "Download");
					if (!dirDownLoad.exists()) {
						if (!dirDownLoad.mkdirs()) {
							Toast.makeText(EltaLorApp.getInstance(),
							        EltaLorApp.getInstance().getString(R.string.no_sd_card), Toast.LENGTH_SHORT)
							        .show();
							return;
						}
					}

				}
			}
		}
		DownloadManager.Request request = new DownloadManager.Request(resource);

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The extension comes from the URL without the appended parameter; an unknown extension
		// leaves the MIME type null.
		String ext = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
		request.setMimeType(mimeType);
		request.setTitle(EltaLorApp.getInstance().getString(R.string.app_name));
		request.setDescription(description);
		// Mobile data is allowed only for the WIFI_AND_DATA setting; any other setting limits the
		// download to Wi-Fi.
		switch (EltaLorApp.getNetworkType()) {
		case WIFI_AND_DATA:
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
			        | DownloadManager.Request.NETWORK_MOBILE);
			break;
		default:
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			break;
		}

		request.setAllowedOverRoaming(false);
		// A missing last path segment, or one not ending in ".apk", falls back to "EltaLor.apk".
		String fileName = resource.getLastPathSegment();
		if (fileName == null || !fileName.endsWith(".apk")) {
			fileName = "EltaLor.apk";
		}
		request.setDestinationUri(Uri.fromFile(new File(dirDownLoad, fileName)));
		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadManager.enqueue(request);
	}

	private static void disconnectQuietly(HttpURLConnection httpUrlConnection) {
		if (httpUrlConnection != null) {
			httpUrlConnection.disconnect();
		}
	}

	private static ObjectOutputStream getObjectOutputStream(HttpURLConnection httpUrlConnection) throws IOException {
		return new ObjectOutputStream(httpUrlConnection.getOutputStream());
	}

	/**
	 * Joins with "&", so url is expected to already carry a query string.
	 */
	public static String appendFromParameter(String url) {
		return url + "&from=" + EltaLorApp.getInstance().getDeviceName();
	}

	private static String getClassName() {
		return NetworkTool.class.getSimpleName();
	}

	/**
	 * Counts as writable when creating the probe file raises no IOException; the probe is deleted
	 * right after, and one that already existed still passes.
	 */
	private static boolean isDirWritable(String path) {
		boolean flag = true;
		File testFile = new File(path + File.separator + "WriteableTestCL");
		try {
			testFile.createNewFile();
			testFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * False when Wi-Fi is disabled or has no connection info, or when business WLAN is not allowed
	 * and the SSID is on WifiWhitelist.
	 */
	public static boolean isWifiAvailable() {
		if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			LogUtil.error(LOG_TAG, ("wifiManager.getWifiState()=" + wifiManager.getWifiState()));
			return false;
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			LogUtil.error(LOG_TAG, ("wifi is not connected!"));
			return false;
		}

		String ssid = wifiInfo.getSSID();
		if (!EltaLorApp.isBusinessWlanAllowed() && WifiWhitelist.isWhitelisted(ssid)) {
			return false;
		}

		return true;
	}

}
