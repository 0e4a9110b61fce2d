/*
 * A JSON object of request parameters. The constructor fills device, locale and placeholder
 * version defaults. setVersion later overlays underscore-separated key|value pairs: names accepted
 * by RequestKey go through their apply method, and the rest become numbered custom fields.
 */
package com.talletia.collect.request.params;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.talletia.eltalor.common.constants.RequestKey;
import com.talletia.sdk.core.Constants;

public class BaseParams extends JSONObject {
	private static final String DEFAULT = "GENERIC";
	private final String operatorName = "GENERIC";
	private final String versionName = "V0.0.0";
	private final int versionCode = 0;

	public BaseParams() {
		String from = Constants.deviceModel;
		RequestKey.OPERATOR.apply(this, DEFAULT);
		RequestKey.COUNTRY.apply(this, DEFAULT);
		RequestKey.DEVICE.apply(this, DEFAULT);
		RequestKey.VERSIONNAME.apply(this, versionName);
		putInt("versionCode", versionCode);
		putString("from", from);
		putString("client_locale", Locale.getDefault().getLanguage());
		putString("appFrom", "ZTE");
	}
		
	public void setVersion(String paramSpec, String version, int code) {
		// The fixed prefix is stripped wherever it appears, then split on '_', so keys and values
		// cannot contain '_'. For example, 'a|1_b|2', where neither name is a RequestKey, gives
		// customName1=a, customValue1=1, customName2=b and customValue2=2.
		String strs[] = paramSpec.replace("ZTE_", "").split("_");
		int i = 1;
		for (String str : strs)
			i = applyParam(i, str);	
		putInt("versionCode", code);	
		if (version != null)			
			putString("versionName", version);
	}
	
	/**
	 * Returns the next custom index, which advances only when a pair falls back to a custom field.
	 * Each segment must contain '|', or reading strs[1] throws.
	 */
	private int applyParam(int i, String str) {
		String strs[] = str.split("\\|");
		String key = strs[0];
		String value = strs[1];
		try {
			RequestKey.valueOf(key.toUpperCase()).apply(this, value);
		} catch (IllegalArgumentException e) {
			putCustomField(i++, key, value);
		}
		return i;
	}
	
	protected void putCustomField(int i, String key, String value) {
		String key_name = "customName" + i;
		String key_value = "customValue" + i;
		putString(key_name, key);
		putString(key_value, value);
	}

	public void putInt(String name, int value) {
		try {
			put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void putString(String name, String value) {
		try {
			put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
