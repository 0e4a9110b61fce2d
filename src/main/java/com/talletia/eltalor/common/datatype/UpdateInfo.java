/*
 * Holds one app's update record from the server plus its download state, with subclasses told
 * apart by type. It is built from JSON or field by field, can be turned into a parcelable AppInfo,
 * and is compared only by appName and runtime class.
 */
package com.talletia.eltalor.common.datatype;

import com.talletia.eltalor.common.network.UpdateManager;
import com.talletia.eltalor.main.EltaLorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存从服务器下载的应用列表信息
 */
public class UpdateInfo {
    public String appName;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String summary;
    public int size;
    public int type; // 0:normal 1:icon 2:system
    /**
     * One of the STATE_ constants; it defaults to 0, STATE_IDLE.
     */
    public int status;

    public int progress;

    public long lastCheckTime = 0L;
    public int downloadSize;

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_IDLE = 0;

    public UpdateInfo() {

    }

    /**
     * Each get throws JSONException when its key is missing or has the wrong type; packageName,
     * downloadUrl, type and status are not read here.
     */
    public UpdateInfo(JSONObject info) throws JSONException {
        this.appName = info.getString("appName");
        this.versionCode = info.getInt("versionCode");
        this.versionName = info.getString("versionName");
        this.summary = info.getString("summary");
        this.size = info.getInt("size");
        this.downloadSize = 0;
    }

    /**
     * The copy keeps name, version code and type, so AppInfo equality is stricter than UpdateInfo
     * equality.
     */
    public AppInfo toAppInfo() {
        AppInfo appinfo = new AppInfo();
        appinfo.appName = this.appName;
        appinfo.versionCode = this.versionCode;
        appinfo.type = this.type;
        return appinfo;
    }

    /**
     * Does nothing in this class; the subclasses shown do not override it.
     */
    public void handleUpdate(EltaLorService service, UpdateManager manager, AppInfo appinfo) {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null)
            return false;

        // Requires identical runtime classes, so an icon record and a system record with the same
        // name are not equal.
        if (getClass() != other.getClass())
            return false;

        UpdateInfo otherInfo = (UpdateInfo) other;

        if(appName == null){
            if(otherInfo.appName != null){
                return false;
            }
        }else if(!appName.equals(otherInfo.appName)){
            return false;
        }
        
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only appName, matching equals; a null name gives 31.
        result = prime * result + ((appName == null) ? 0 : appName.hashCode());
        return result;
    }

    /**
     * Leaves out versionName, summary, size, progress, lastCheckTime and downloadSize.
     */
    @Override
    public String toString() {
        return "[appName=" + this.appName + ", packageName=" + this.packageName +
                ", versionCode=" + this.versionCode + ", downLoadUrl=" + this.downloadUrl +
                ", type=" + this.type + ", status=" + this.status + "]";
    }

}
