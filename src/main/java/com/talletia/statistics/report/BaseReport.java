package com.talletia.statistics.report;

import android.os.Build;

import com.talletia.statistics.core.StatisticsLogger;
import com.talletia.statistics.core.StatisticsConfig;
import com.talletia.statistics.sdk.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReport {
	
	protected JSONObject json = new JSONObject();
	
	public BaseReport() {
		try {
			putValue(StatisticsConfig.apiKey, "appid");
		} catch (JSONException e) {
			StatisticsLogger.errorWithCause("Exception setting date.", e);
		}
	}
	/**
     * Returns a string containing the Report structured as a string of JSON.
     * 
     * @return JSON-formatted string
     */
    public String toJsonString() {
      return json.toString();
    }

    // Stores the value under the nested key path, creating intermediate objects as needed.
    public void putValue(String data, String... keys) throws JSONException {
    	JSONObject jsonObj = json;
    	for(int i=0; i<keys.length; i++){
			String key = keys[i];
			if (i == keys.length - 1) {
				jsonObj.put(key, data);
			} else {
				if (!jsonObj.has(key)) {
					JSONObject next = new JSONObject();
					jsonObj.put(key, next);
					jsonObj = next;
				} else {
					jsonObj = jsonObj.getJSONObject(key);
				}
			}
    	}
    }
    
    public void addSdkVersion() throws JSONException {
    	putValue("statistics V1.0.0", "sdk_version");
    }
    
    public void addEvents(JSONArray events) {
    	try {
			json.put("Events", events);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * Appends device-specific properties to the session report.
     * 
     * @throws JSONException
     */
    public void addDeviceInfo() throws JSONException {
        putValue("Android", "device", "os_name");
        putValue(Build.VERSION.RELEASE, "device", "os_version");
		putValue(Build.VERSION.INCREMENTAL, "device", "os_build");
		putValue(Build.MANUFACTURER, "device", "manufacturer");
		putValue(Build.MODEL, "device", "model");
		putValue(Build.PRODUCT, "device", "product");
		putValue(Build.BRAND, "device", "brand");
		putValue(Build.DEVICE, "device", "device");
		putValue(StatisticsConfig.networkOperatorName, "device", "current_carrier");
		putValue(Constants.networkTypeAsString(StatisticsConfig.networkType), "device", "network_type");
		putValue(StatisticsConfig.imei, "device", "did"); //device id 
    }
	
}
