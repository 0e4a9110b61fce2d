/*
 * Describes an app known in advance by package name, key and description rather than by a scanned
 * PackageInfo, with resource ids for its display name and icon. Its versionName comes from the
 * installed package when present. It starts with its own update record, so notifyUsage works
 * without setUpdateInfo.
 */
package com.talletia.e.a.appinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.talletia.e.a.notify.UpdateNotifyInfo;
import com.talletia.sdk.core.AppContext;

public class PresetAppInfo extends AppDescInfo{
    int nameRes;
    int iconRes;
    public PresetAppInfo(String packageName, String key, 
            String pkgDesc,int nameRes, int iconRes) {
        this.packageName = packageName;
        // Version code is fixed at 0, and signMd5 stays null because the no-argument parent
        // constructors are used.
        versionCode = 0;
        appDescription = pkgDesc;
        appName = key;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        updateInfo = new UpdateNotifyInfo(
                packageName);
        loadVersionName();
    }
    private void loadVersionName() {
        // Kept as the version when the package is not installed, since NameNotFoundException is
        // swallowed.
        versionName = "V1.0";
        try {
            PackageInfo info = AppContext.getContext()
                    .getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // DO NOTHING
        }
    }
    
    public String getDisplayName() {
        return AppContext.getContext().getString(nameRes);
    }
    
    public Drawable getIcon() {
        return AppContext.getContext().getResources().getDrawable(iconRes);
    }

}
