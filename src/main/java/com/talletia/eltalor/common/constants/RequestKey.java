/*
 * Maps each settable request field to the JSON name it is written under; apply puts the value into
 * the given object.
 */
package com.talletia.eltalor.common.constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request fields that a description pair may set by name, looked up by valueOf of the upper-cased
 * name.
 */
public enum RequestKey {
	OPERATOR("operator"), COUNTRY("country"), DEVICE("device"), VERSIONNAME(JsonKeys.KEY_VERSION_NAME),
	APPNAME(JsonKeys.KEY_APP_NAME_JSON);

	private final String jsonName;

	RequestKey(String jsonName) {
		this.jsonName = jsonName;
	}

	/**
	 * As org.json does, a null value removes the field from json instead of storing it.
	 */
	public void apply(JSONObject json, String value) {
		try {
			json.put(jsonName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
