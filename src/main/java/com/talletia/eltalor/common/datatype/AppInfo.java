/*
 * Holds an app's name, version code and type and carries them across processes as a Parcelable,
 * with equality over all three fields.
 */
package com.talletia.eltalor.common.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存APP信息
 */
public class AppInfo implements Parcelable {
    public String appName;
    public int versionCode;
    public int type; // 0:normal, 1:icon, 2:system

    public AppInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (name, version code, type);
     * changing one order without the other mixes up the values.
     */
    public AppInfo(Parcel source) {
        appName = source.readString();
        versionCode = source.readInt();
        type = source.readInt();
    }

    /**
     * Null-safe: two null names count as equal.
     */
    private boolean nameEquals(String rhs) {
        return this.appName == null ? rhs == null : this.appName.equals(rhs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof AppInfo)) {
            return false;
        }

        AppInfo rhs = (AppInfo) o;
        if (!this.nameEquals(rhs.appName)) {
            return false;
        }

        if (this.versionCode != rhs.versionCode) {
            return false;
        }

        if (this.type != rhs.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects hash alike; e.g. a null name,
        // type 1 and version 2 give 31, then 962, then 29824.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((appName == null) ? 0 : appName.hashCode());
        result = prime * result + type;
        result = prime * result + versionCode;
        return result;
    }

    @Override
    public String toString() {
        return "AppInfo [appName=" + appName + ", versionCode=" + versionCode + ", type=" + type + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeInt(versionCode);
        dest.writeInt(type);
    }

    public static final Creator<AppInfo> CREATOR = new AppInfoCreator();

}
