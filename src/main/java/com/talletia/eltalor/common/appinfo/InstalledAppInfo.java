/*
 * Update entry for an installed package, built from its PackageInfo only when its description
 * qualifies. fromPackageInfo reads the description, binds the package and calls toJSON once. That
 * call builds the cached RequestParams from name, versionName and versionCode and takes key from
 * its appName value. fromJSON later fills the server-side fields, isUpdatable compares the two
 * version codes, and setNameAndLoad renames the entry and refreshes key in one step.
 */
package com.talletia.eltalor.common.appinfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.common.constants.JsonKeys;
import com.talletia.eltalor.common.constants.RequestParams;
import com.talletia.eltalor.common.datatype.DownloadState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update entry of an installed package whose description starts with "ZTE_".
 */
public class InstalledAppInfo extends UpdateAppInfo {
	private static final String APP_DESCRIPTION = "appDescription";
	protected String name;
	protected RequestParams appInfoJson;
	protected Intent intent;

	/**
	 * Protected, so code outside this package and its subclasses gets entries only from
	 * fromPackageInfo; every new entry starts as appType 0 in state DOWNLOAD_VALID.
	 */
	protected InstalledAppInfo() {
		appType = 0;
		status = DownloadState.DOWNLOAD_VALID;
		// The default launch intent can be replaced with setIntent.
		intent = new Intent(EltaLorConfig.getInstance().getShowIntentAction());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	/**
	 * 
	 * @param info
	 * @return null unless the package description starts with "ZTE_"
	 */

	public static InstalledAppInfo fromPackageInfo(PackageInfo info) {
		InstalledAppInfo app = null;
		String description = getDescription(info);
		// Packages without the "ZTE_" prefix give null, so callers must check for it.
		if (null != description && description.startsWith("ZTE_")) {
			app = new InstalledAppInfo();
			// The full description, prefix included, is stored as name, which toJSON passes on to
			// setAppInfo.
			app.name = description;
			app.bindPackageInfo(info);
			// Called to build the request object and set key.
			app.toJSON();
		}

		return app;
	}

	private static String getDescription(PackageInfo info) {
		// versionName is the fallback, so a package with versionName "ZTE_Foo" and no
		// appDescription meta-data still qualifies.
		String versionName = info.versionName;
		// The "appDescription" meta-data entry, when present, overrides versionName.
		Bundle bundle = info.applicationInfo.metaData;
		if (null != bundle && bundle.containsKey(APP_DESCRIPTION)) {
			// Bundle.getString gives null when the entry is not a String, and fromPackageInfo then
			// returns null even if versionName would have qualified.
			versionName = bundle.getString(APP_DESCRIPTION);
		}
		return versionName;
	}

	/**
	 * With versionCode 7, a serverVersionCode of 7 gives false and 8 gives true.
	 */
	public boolean isUpdatable() {
		// Updatable only when the installed code is strictly lower than the server's.
		return this.versionCode < this.serverVersionCode;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public void fromJSON(JSONObject jsonObject) throws JSONException {
		// The five required keys are read in this order, and getInt or getString throws
		// JSONException when one is missing. The fields read before it are already overwritten,
		// while the later ones and parseDownloadUrl are skipped.
		serverVersionCode = jsonObject.getInt(JsonKeys.KEY_VERSION_CODE);
		serverVersionName = jsonObject.getString(JsonKeys.KEY_VERSION_NAME);
		downloadUrl = jsonObject.getString(JsonKeys.KEY_AUTO_UPDATE_URL);
		extraInfo = jsonObject.getString(JsonKeys.KEY_SUMMARY);
		totalBytes = jsonObject.getInt(JsonKeys.KEY_SIZE);

		// Publish time is optional.
		if (jsonObject.has(JsonKeys.KEY_PUBLISH_TIME)) {
			// When the key is absent, publishTime keeps its earlier value.
			publishTime = jsonObject.getLong(JsonKeys.KEY_PUBLISH_TIME);
		}
		parseDownloadUrl();
	}

	@Override
	public JSONObject toJSON() {
		// Built on the first call and returned unchanged afterwards, until setNameAndLoad drops it.
		// name must be non-null here.
		if (null == appInfoJson) {
			appInfoJson = new RequestParams();
			appInfoJson.setAppInfo(name, versionName, versionCode);
			// key follows the request's appName value, so it changes only when the request is
			// rebuilt.
			key = appInfoJson.getStringValue("appName");
		}

		return appInfoJson;

	}

	/**
	 * Leaves the cached request and key as they were, so toJSON and key keep the old name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * if want to get key after setName(), use this method instead.
	 */
	public void setNameAndLoad(String name) {
		this.name = name;
		// Dropping the cache forces toJSON to rebuild the request with the new name and to reset
		// key.
		appInfoJson = null;
		JSONObject json = toJSON();
		try {
			// Reads appName again; if that fails, key keeps the value toJSON just set.
			key = json.getString("appName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "ZTEUpdateAppInfo [appName="
				+ key
				+ ", packageName="
				+ packageName
				+ ", versionCode="
				+ versionCode
				+ ", versionName=" + versionName + "]";
	}

	@Override
	public String describe() {
		return "ZTEUpdateAppInfo [versionCodeInServer=" + serverVersionCode + ", versionNameInServer="
				+ serverVersionName + ", downloadUrlstr=" + downloadUrl + ", downloadUrl=" + url
				+ ", downloadTotalSize=" + totalBytes + ", downloadfileName=" + apkName + "]";
	}

	@Override
	public Intent getLaunchIntent() {
		// Returns the same Intent object each time, so changes a caller makes to it carry over to
		// later launches.
		return intent;
	}

	public String getName() {
		return name;
	}

}
