/*
 * Fetches recommended apps from a remote service and turns the reply into a RecommendResult.
 * fetchRecommend builds a small JSON body that describes the device. postRequest sends that body
 * over HTTPS POST as a serialized Java String and reads a serialized String back. parseList and
 * parseApp then map the returned JSON array into AppInfo items. Every step catches its own
 * exceptions, so a failure shows up as a null result, a result with fewer items, or items with
 * unset fields rather than as a thrown error.
 */
package com.talletia.recommend;

import android.content.Context;
import android.os.Build;

import com.talletia.sdk.core.Constants;
import com.talletia.recommend.model.AppInfo;
import com.talletia.recommend.model.RecommendResult;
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
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendManager {
	private static RecommendManager INSTANCE = new RecommendManager();
	
	private RecommendManager() {}
	
	public static RecommendManager getInstance() {
		return INSTANCE;
	}
	
	public RecommendResult fetchRecommend(Context context, int page, int perPage, int language) {
		String requestJson = buildRequestJson();
		String resultJson = postRequest(requestJson);
		// postRequest returns an empty string on any connection or deserialization failure, so
		// such failures reach the caller as null.
		if (resultJson.isEmpty()) {
			return null;
		} else {
			return parseList(resultJson);
		}
	}
	
	private String buildRequestJson() {
		JSONObject requestObject = new JSONObject();
		try {
			// The body carries the SDK level, the default locale's language code and
			// Constants.deviceModel under from; if a put throws, the partly filled object is still
			// returned and sent.
			requestObject.put("androidVersion", Build.VERSION.SDK_INT);
			requestObject.put("client_locale", Locale.getDefault().getLanguage());
			requestObject.put("from", Constants.deviceModel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(requestObject.toString());
		return requestObject.toString();
	}
	
	public String postRequest(String requestString) {
		String result = "";
		URL url = null;
		HttpURLConnection httpUrlConnection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try{
			url = new URL("https://cloud.vendor.example/appupgrade/getrecommend");
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setRequestProperty("Content-type", "application/json");
			httpUrlConnection.setRequestMethod("POST");
			// The connect timeout and the read timeout are both 30 seconds.
			httpUrlConnection.setConnectTimeout(30 * 1000);
			httpUrlConnection.setRequestProperty("imei", Constants.imei);
			httpUrlConnection.setRequestProperty("client-name", "EltaLor");
			httpUrlConnection.setReadTimeout(30 * 1000);
			Logger.logDebug(this, "httpUrlConnection.connect()");
			httpUrlConnection.connect();
			outputStream = httpUrlConnection.getOutputStream();
			// The body goes out with Java serialization, not as raw JSON text, so the receiving
			// side has to read a serialized String object.
			ObjectOutputStream objectOut = new ObjectOutputStream(outputStream);
			objectOut.writeObject(requestString);
			objectOut.flush();
			
			inputStream = httpUrlConnection.getInputStream();
			// Deserialization accepts only java.lang.String. Any other class, or a dynamic proxy,
			// in the stream raises InvalidClassException, which the outer catch turns into an
			// empty result.
			ObjectInputStream objectIn = new ObjectInputStream(inputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected response type");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected response type");
				}
			};
			result = objectIn.readObject().toString();
        }catch (Exception e) {
            e.printStackTrace();
        } finally{
        	// The streams are closed and the connection is disconnected on success and failure
        	// alike.
        	CommonUtil.closeQuietly(inputStream);
			CommonUtil.closeQuietly(outputStream);
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
        }
		return result;
	}
	
	private RecommendResult parseList(String jsonString) {
		RecommendResult result = new RecommendResult();
		try {
			JSONArray array = new JSONArray(jsonString);
			// statusCode becomes 200 only once the reply parses as a JSON array; otherwise it
			// stays at -1 and items stays empty.
			result.statusCode = HttpURLConnection.HTTP_OK;
			// count is taken from the array length before any element is parsed, so if element i
			// throws, count can exceed items.size().
			result.count = array.length();
			for (int i = 0; i < result.count; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				result.items.add(parseApp(jsonObject));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private AppInfo parseApp(JSONObject jsonObject) {
		AppInfo app = new AppInfo();
		Logger.logDebug(this, "recommend jsonObject = " +  jsonObject.toString());
		try {
			// Each key is read only when it is present and not JSON null. The first value of the
			// wrong type throws, ends parsing, and the partly filled app is still returned.
			if (!jsonObject.isNull("client_display_name")) {
				app.displayName = jsonObject.getString("client_display_name");
			}
			if (!jsonObject.isNull("appType")) {
				app.appType = jsonObject.getString("appType");
			}
			if (!jsonObject.isNull("summary")) {
				app.summary = jsonObject.getString("summary");
			}
			if (!jsonObject.isNull("operator")) {
				app.operator = jsonObject.getString("operator");
			}
			if (!jsonObject.isNull("imagesUrl")) {
				app.imagesUrl = parseImageUrls(jsonObject.getString("imagesUrl"));
			}
			if (!jsonObject.isNull("downloadCount")) {
				app.downloadCount = jsonObject.getInt("downloadCount");
			}
			if (!jsonObject.isNull("iconUrl")) {
				app.iconUrl = jsonObject.getString("iconUrl");
			}
			if (!jsonObject.isNull("packageName")) {
				app.packageName = jsonObject.getString("packageName").trim();
				// The id is the hashCode of the trimmed package name, so equal names always give
				// equal ids.
				app.setId(app.packageName.hashCode());
			}
			if (!jsonObject.isNull("publishtime")) {
				// publishtime is read as a long and formatted by CommonUtil.formatTime with the
				// pattern yyyy-MM-dd.
				app.publishDate = CommonUtil.formatTime(jsonObject.getLong("publishtime"), "yyyy-MM-dd");
			}
			if (!jsonObject.isNull("size")) {
				app.size = jsonObject.getLong("size");
			}
			if (!jsonObject.isNull("ZTE_Recommend_App_Url")) {
				// The device name is appended with a leading ampersand, so a URL ending in ?id=5
				// becomes ?id=5&from= followed by the device name.
				app.downloadUrl = jsonObject.getString("ZTE_Recommend_App_Url") + "&from=" + Constants.deviceName;
				Logger.logDebug(this, "downloadUrl :" + app.downloadUrl);
			}
			if (!jsonObject.isNull("versionCode")) {
				app.versionCode = jsonObject.getString("versionCode");
			}
			if (!jsonObject.isNull("versionName")) {
				app.versionName = jsonObject.getString("versionName");
			}
			if (!jsonObject.isNull("score")) {
				app.score = jsonObject.getInt("score");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
	}
	
	/**
	 * Reads the first object of an array, which holds keys imagesUrl_1 to imagesUrl_n, where n is
	 * that object's key count, and joins the values with semicolons: {imagesUrl_1:a,
	 * imagesUrl_2:b} gives a;b. Keys imagesUrl_1 and imagesUrl_3 give a; because looking up
	 * imagesUrl_2 throws. An empty array gives an empty string.
	 */
	private String parseImageUrls(String jsonString) {
		JSONObject jo;
		JSONArray ja;
		StringBuffer urlBuilder = new StringBuffer("");
		try {
			ja = new JSONArray(jsonString);
			jo = ja.getJSONObject(0);
			int length = jo.length();
			for (int i = 1; i <= length; i++) {
				urlBuilder.append(jo.getString("imagesUrl_" + i));
				if (i < length) urlBuilder.append(";");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return urlBuilder.toString();
	}
	
}
