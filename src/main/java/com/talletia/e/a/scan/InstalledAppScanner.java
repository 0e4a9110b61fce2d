/*
 * Scans installed packages into a cache of AppInfoBase objects, at most once per 30 seconds.
 * createAppInfo picks the model for each package, and scanApps rebuilds the shared map keyed by
 * getKey. bindUpdateInfo then attaches each app's stored notification record from
 * UpdateNotifyManager. Calls inside the interval return a copy of the previous result.
 */
package com.talletia.e.a.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.sdk.core.AppContext;
import com.talletia.collect.CollectionException;
import com.talletia.e.a.appinfo.AppDescInfo;
import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.e.a.appinfo.AppSignInfo;
import com.talletia.e.a.notify.UpdateNotifyInfo;
import com.talletia.e.a.notify.UpdateNotifyManager;
import com.talletia.util.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppScanner {
    /**
     * Static, so the cache and the scan clock are shared by every scanner instance, including
     * PresetAppScanner.
     */
    protected static Map installedApps = new HashMap();
    protected static long lastScanTime = 0;

    /**
     * Checks run in order: a prefixed description gives AppDescInfo from the package. The packages
     * matched by isMarketApp and isBackupApp get AppDescInfo with fixed descriptions whose appName
     * tag becomes their key. Remaining third-party apps get AppSignInfo, and anything else returns
     * null.
     */
    public static AppInfoBase createAppInfo(PackageInfo packageInfo) throws CollectionException{
        AppInfoBase appInfo = null;
        if (AppDescInfo.isZteApp(packageInfo)) {
            appInfo = new AppDescInfo(packageInfo);
        } else {
            if (isMarketApp(packageInfo)) {
                appInfo = new AppDescInfo(packageInfo, "ZTE_appName|Emall");
            } else {
                if (isBackupApp(packageInfo)){
                    appInfo = new AppDescInfo(packageInfo, "ZTE_appName|BackupAndRestore");
                } else{
                    if (isThirdPartyApp(packageInfo)){
                        appInfo = new AppSignInfo(packageInfo);
                    }
                }
            }
        }
        return appInfo;
    }
    private boolean shouldRescan() {
        boolean shouldRescan = false;
        long now = System.currentTimeMillis();
        // lastScanTime starts at 0, so the first call scans. After a scan at 100000 ms, a call at
        // 129999 returns the cache and one at 130000 rescans. The time is recorded before
        // scanning, so a scan that throws still starts the wait.
        if (now - lastScanTime >= 30000L) {
            shouldRescan = true;
            lastScanTime = now;
        }
        return shouldRescan;
    }
    private static boolean isBackupApp(PackageInfo pack) {
        return "com.talletia.backup.mmi".equals(pack.packageName);
    }

    private static boolean isMarketApp(PackageInfo pack) {
        return "zte.com.market".equals(pack.packageName);
    }

    private static boolean isThirdPartyApp(PackageInfo pack) {
        ApplicationInfo appInfo = pack.applicationInfo;
        // Updated system apps and non-system apps both qualify.
        return (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & appInfo.flags) != 0 || (ApplicationInfo.FLAG_SYSTEM & appInfo.flags) == 0;

    }
    public Map scanApps() {
        if (shouldRescan()) {
            List packageList = queryInstalledPackages();
            // The cache is cleared before refilling, so uninstalled packages drop out.
            installedApps.clear();
            for(PackageInfo item : (List<PackageInfo>) packageList){
                try {
                    AppInfoBase appInfo = createAppInfo(item);
                    // A null from createAppInfo makes getKey throw, so packages with no model are
                    // skipped along with ones whose construction failed.
                    installedApps.put(appInfo.getKey(), appInfo);
                } catch (Exception e) {
                    continue;
                }
            }
            Logger.logDebug(this, "scan list ="+installedApps.keySet());
            bindUpdateInfo(installedApps);
            // A copy is returned so callers cannot change the shared cache; the AppInfoBase
            // objects inside are shared.
            return new HashMap(installedApps);
        }
        Logger.logError(this, "is not Time to GetPackageInfos nativeMap size="+ installedApps.size());
        return new HashMap(installedApps);
    }
    protected void bindUpdateInfo(Map apps){
        // getAll is looked up by package name, the key readKey returns. Apps without a stored
        // record get a fresh one from setUpdateInfo.
        Map allNotifyInfo = UpdateNotifyManager.getInstance().getAll();
        for(AppInfoBase app : (Collection<AppInfoBase>)apps.values()){
            app.setUpdateInfo((UpdateNotifyInfo)allNotifyInfo.get(app.getPackageName()));
        }
    }
    protected List queryInstalledPackages(){
        PackageManager pkgManager = AppContext.getContext().getPackageManager();
        // Meta-data is needed for the appDescription lookup and signatures for buildSignMd5.
        // Uninstalled packages whose data was kept are included too.
        return pkgManager.getInstalledPackages(PackageManager.GET_META_DATA|
                PackageManager.GET_SIGNATURES|PackageManager.GET_UNINSTALLED_PACKAGES);
    }
    
}
