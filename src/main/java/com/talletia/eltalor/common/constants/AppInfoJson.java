/*
 * Request body that adds the client name to the common RequestParams fields; the second
 * constructor also sets the given version and puts the build version string in custom field 1.
 */
package com.talletia.eltalor.common.constants;

import eltalor.BuildInfo;
import com.talletia.eltalor.main.EltaLorApp;

public class AppInfoJson extends RequestParams {
	public static final String APP_NAME = EltaLorApp.getInstance().getClientName();

	public AppInfoJson() {
		RequestKey.APPNAME.apply(this, APP_NAME);
	}

	public AppInfoJson(final String versionName, final int versionCode) {
		this();
		putInt("versionCode", versionCode);
		putString("versionName", versionName);
		putCustomField(1, "external", BuildInfo.buildVersionString());

	}
}
