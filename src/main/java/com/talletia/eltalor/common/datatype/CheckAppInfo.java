/*
 * Pairs a JSON app record with a package name and two flags: whether to show UI and whether the
 * app has been checked.
 */
package com.talletia.eltalor.common.datatype;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppInfo {
    public String appName;
    public String packageName;
    public JSONObject info;
    public boolean showUi;
    public boolean hasChecked;

    public CheckAppInfo(JSONObject info, String packageName, boolean showUi) throws JSONException {
        // Throws JSONException when appName is absent; the whole JSON object is also kept in info.
        this.appName = info.getString("appName");
        this.packageName = packageName;
        this.info = info;
        this.showUi = showUi;
        this.hasChecked = false;
    }

    @Override
    public String toString() {
        return "CheckAppInfo [appName=" + appName + ", packageName=" + packageName + ", info="
                + info + ", showUI=" + showUi + ", hasChecked=" + hasChecked + "]";
    }

}
