package com.talletia.collect.request.params;

public class AppParams extends BaseParams {

	public AppParams(String packageName, String version, int versionCode) {
		// Runs after the BaseParams constructor, so these overwrite its GENERIC defaults and
		// appFrom.
		ParamKey.OPERATOR.put(this, "");
		ParamKey.COUNTRY.put(this, "");
		ParamKey.DEVICE.put(this, "");
		ParamKey.APPNAME.put(this, packageName);
		ParamKey.VERSIONNAME.put(this, version);
		putInt("versionCode", versionCode);
		putString("appFrom", "user");
	}
}
