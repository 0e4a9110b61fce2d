/*
 * Parcelable.Creator that rebuilds AppInfo objects through AppInfo's Parcel constructor and makes
 * typed arrays of them.
 */
package com.talletia.eltalor.common.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoCreator implements Parcelable.Creator<AppInfo> {

    @Override
    public AppInfo createFromParcel(Parcel source) {
        return new AppInfo(source);
    }

    @Override
    public AppInfo[] newArray(int size) {
        return new AppInfo[size];
    }
}
