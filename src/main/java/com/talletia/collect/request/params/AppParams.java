/*
 * Request parameters for one app: starts from the base defaults, then blanks operator, country and
 * device and sets package name, version, code and source.
 */
package com.talletia.collect.request.params;

import com.talletia.eltalor.common.constants.RequestKey;

public class AppParams extends BaseParams {

	public AppParams(String packageName, String version, int versionCode) {
		RequestKey.OPERATOR.apply(this, "");
		RequestKey.COUNTRY.apply(this, "");
		RequestKey.DEVICE.apply(this, "");
		RequestKey.APPNAME.apply(this, packageName);
		RequestKey.VERSIONNAME.apply(this, version);
		putInt("versionCode", versionCode);
		putString("appFrom", "user");
	}
}
