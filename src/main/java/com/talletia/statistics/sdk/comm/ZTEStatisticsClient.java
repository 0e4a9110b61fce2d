/*
 * Fetches the app's configuration with one GET built from GlobalInfo.URL_BASE, the API key and the
 * given Android id. It copies the top-level fields of the JSON reply into a new map. Any exception
 * is logged and returns the map as it is, which is empty, because copying starts only after
 * parsing succeeds.
 */
package com.talletia.statistics.sdk.comm;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Reads the app's configuration from the statistics server as one JSON object; an unreachable
 * server or a non-2xx answer gives an empty map.
 */
public class ZTEStatisticsClient {

	public HashMap<String, Object> getAppConfiguration(String androidId) {
		HashMap<String, Object> config = new HashMap<String, Object>();
		try {
			// String.valueOf turns a null id or key into the text "null" rather than failing.
			URL url = new URL(GlobalInfo.URL_BASE + "DataCollection?cmd=getConfig&appid="
					+ URLEncoder.encode(String.valueOf(GlobalInfo.apiKey), "UTF-8")
					+ "&androidId=" + URLEncoder.encode(String.valueOf(androidId), "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Accept", "application/json");
			// Integer division accepts any 2xx, so 200 and 204 both give 2; a 3xx or 4xx returns
			// the empty map without logging.
			if (connection.getResponseCode() / 100 == 2) {
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = in.readLine()) != null) {
					// readLine drops line breaks, so the lines are joined with nothing between
					// them.
					sb.append(line);
				}
				in.close();
				JSONObject json = new JSONObject(sb.toString());
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					// Values keep their org.json types: nested objects stay JSONObject or
					// JSONArray, and null stays JSONObject.NULL.
					config.put(key, json.get(key));
				}
			}
		} catch (Exception e) {
			Log.e("Unable to fetch the app configuration.", e);
		}
		return config;
	}
}
