package com.talletia.statistics.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.statistics.core.StatisticsConfig;
import com.talletia.statistics.core.config.Constants;
import com.talletia.statistics.core.config.MetricType;
import com.talletia.statistics.device.DeviceUtil;
import com.talletia.statistics.core.metric.builder.MetricAggregator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {	
    private static Context appContext = null;
	
    /**
     * Records a launch if at least the session timeout has passed since the last recorded launch.
     */
    public static void trackLaunch(Context context) {
    	initContext(context);
    	long mark = getPreferences().getLong("ITL", 0);
    	long currentTimestamp = Integer.valueOf(DeviceUtil.elapsedSeconds()).intValue();
        if (currentTimestamp - mark >= Constants.sessionTimeoutSeconds) {
        	int count = countStoredRecords("launch");
        	count += 1;
            getPreferences().edit().putLong("ITL", currentTimestamp).commit();
            Map data = new HashMap();
            data.put("count", String.valueOf(count));
            data.put("market", StatisticsConfig.marketChannel);
    		data.put("app_version", StatisticsConfig.versionCode);
    		data.put("did", StatisticsConfig.imei);
    		MetricAggregator.recordLaunch(data, MetricType.LAUNCH);
        }
    }
    /**
     * Records an event for the calling application.
     */
    public static void trackEvent(Context context, String... data) {
    	initContext(context);
    	int count = countStoredRecords("event");
    	count += 1;
    	Map info = new HashMap();
    	info.put("count", String.valueOf(count));
    	info.put("did", StatisticsConfig.imei);
    	MetricAggregator.recordEvent(info, MetricType.EVENT, data);
    }
    
    // Reads the count from the first stored payload of the keyword's type and removes all other matches.
    private static int countStoredRecords(String keyword) {
    	boolean found = false;
    	int count = 0;
        for(String key : getPreferences().getAll().keySet()) {
        	if (key.startsWith("payload-" + keyword)){
        		if (!found){
        			String value = getPreferences().getString(key, "");
        			found = true;
        			try {
        				JSONObject json = new JSONObject(value);
        				String countText = json.getString("count");
        				count = Integer.parseInt(countText);
        			} catch (JSONException e) {
        				e.printStackTrace();
        				getPreferences().edit().remove(key).commit();
        			}
        		}else {
        			getPreferences().edit().remove(key).commit();
        		}
        	}
        }
        return count;
    }
    
    private static SharedPreferences getPreferences() {
    	return appContext.getSharedPreferences("STATISTICS", Context.MODE_PRIVATE);
    }
    
    private static void initContext(Context context) {
    	if (appContext == null) {
    		appContext = context.getApplicationContext();
    	}
    }
}
