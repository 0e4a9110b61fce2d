/*
 * A JSONObject that fills the common request fields when it is built: placeholder operator,
 * country, device and version values, the device name, the default locale's language and a client
 * id. setAppInfo then splits an app name into underscore-separated "name|value" pairs and applies
 * each pair whose name is a RequestKey constant. Every other pair is stored as a numbered custom
 * field. put failures are printed and swallowed, so a field can be absent without the caller
 * knowing.
 */
package com.talletia.eltalor.common.constants;

import com.talletia.eltalor.main.EltaLorApp;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request JSON object. Operator, country and device are set to "GENERIC";
 * they may be changed before it is sent.
 */
public class RequestParams extends JSONObject {
	/**
	 * Built once at class load from the client name and version name joined by an underscore.
	 */
	private static String CLIENT_APK_ID = EltaLorApp.getInstance().getClientName() + "_"
			+ EltaLorApp.getInstance().getVersionName();
	private final String generic = "GENERIC";
	private final String versionName = "V0.0.0";
	private final int versionCode = 0;

	public RequestParams() {
		String deviceName = EltaLorApp.getInstance().getDeviceName();
		RequestKey.OPERATOR.apply(this, generic);
		RequestKey.COUNTRY.apply(this, generic);
		RequestKey.DEVICE.apply(this, generic);
		RequestKey.VERSIONNAME.apply(this, versionName);
		// Placeholder values stay until a later put with the same key replaces them.
		putInt(JsonKeys.KEY_VERSION_CODE, versionCode);
		putString(JsonKeys.KEY_FROM, deviceName);
		putString(JsonKeys.KEY_CLIENT_LOCALE, Locale.getDefault().getLanguage());
		putString(JsonKeys.KEY_CLIENT_APK, CLIENT_APK_ID);
	}

	public RequestParams(final String appName) {
		this();
		RequestKey.APPNAME.apply(this, appName);
	}

	// A "name|value" pair: known keys are applied directly, others become numbered custom fields.
	private int applyCustomPair(int index, final String pair) {
		// Each pair needs a '|' so that parts[1] exists; for example "device|X" gives name
		// "device" and value "X".
		String[] parts = pair.split("\\|");
		String name = parts[0];
		String value = parts[1];

		try {
			// The index grows only when a custom field is written, so custom fields are numbered
			// without gaps: "a|1_device|x_b|2" applies DEVICE and stores a and b as custom fields
			// 1 and 2.
			RequestKey key = RequestKey.valueOf(name.toUpperCase());
			key.apply(this, value);
		} catch (IllegalArgumentException e) {
			putCustomField(index, name, value);
			++index;
		}
		return index;
	}

	/**
	 * Returns null instead of throwing when the key is missing.
	 */
	public String getStringValue(final String key) {
		String value = null;
		try {
			value = getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	protected void putCustomField(final int index, final String name, final String value) {
		String customName = "customName" + index;
		String customValue = "customValue" + index;

		putString(customName, name);
		putString(customValue, value);
	}

	public void putInt(final String name, final int value) {
		try {
			put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void putString(final String name, final String value) {
		try {
			put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAppInfo(final String appName, final String versionName, final int versionCode) {
		// replace removes every occurrence of the prefix, not only a leading one.
		final String name = appName.replace("ZTE_", "");

		String[] pairs = name.split("_");
		int index = 1;
		for (String pair : pairs) {
			index = applyCustomPair(index, pair);
		}

		putInt(JsonKeys.KEY_VERSION_CODE, versionCode);
		// A null versionName leaves whatever version name is already set.
		if (null != versionName) {
			putString(JsonKeys.KEY_VERSION_NAME, versionName);
		}
	}
}
