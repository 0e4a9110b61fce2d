/*
 * Tracks which installed apps have updates and which recommended apps are not installed, and
 * starts downloads for them, all keyed by each app's getKey(). An update round runs in a fixed
 * order. First, checkUpdate collects installed, non-filtered packages into tmpUpdateAppInfoMap and
 * returns them as JSON for the server. Then parseUpdateInfo reads the server's answer, moves
 * updatable apps into zteUpdateAppInfoMap and empties the temporary map. Entries in DOWNLOADING
 * state survive each new round, so running downloads keep their objects. Downloads start through
 * an intent to EltaLorService, and launch checks go through PackageManager.
 */
package com.talletia.eltalor.common.appinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.download.DownloadInfoDatabase;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoManager
{
    /**
     * Created eagerly; its fields read EltaLorApp during construction.
     */
    private static AppInfoManager INSTANCE = new AppInfoManager();

    /**
     * Instance initializers for context and packageManager run before this body, so both are set
     * by the time any method runs; the single instance is built when the class loads.
     */
    private AppInfoManager()
    {
        LogUtil.debug(this, "new zteUpdateAppInfoMap");
        zteUpdateAppInfoMap = new Hashtable();
        zteRecommadAppInfoMap = new Hashtable();
        tmpUpdateAppInfoMap = new Hashtable();
    }

    public static AppInfoManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Apps with an update or a running download, keyed by getKey(); requestUpdateInfo and
     * parseUpdateInfo keep the first object stored under a key. Hashtable rejects null keys and
     * values.
     */
    private Hashtable zteUpdateAppInfoMap;
    /**
     * Recommended apps that were not installed when parsed, keyed by RecommendAppInfo.getKey().
     */
    private Hashtable zteRecommadAppInfoMap;
    /**
     * Candidates from the latest checkUpdate, keyed by app key; emptied at the start of
     * checkUpdate and at the end of parseUpdateInfo.
     */
    private Hashtable tmpUpdateAppInfoMap;
    private Context context = EltaLorApp.getInstance();
    private PackageManager packageManager = context.getPackageManager();

    /**
     * Flags of 0 ask only whether the package exists; NameNotFoundException is the not-installed
     * answer, so the result stays false.
     */
    private boolean isPackageInstalled(String packageName)
    {
        boolean bInstalled = false;
        PackageManager pm = EltaLorApp.getInstance().getPackageManager();
        try
        {
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            if (pInfo != null)
            {
                bInstalled = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return bInstalled;
    }

    /**
     * Removing through the iterator lets entries leave the Hashtable mid-walk without
     * ConcurrentModificationException. Only DOWNLOADING entries remain: a map with one DOWNLOADING
     * entry and two NO_APK_4_DOWNLOAD entries keeps one.
     */
    private void removeNonDownloading()
    {
        Iterator iter = zteUpdateAppInfoMap.entrySet().iterator();
        while (iter.hasNext())
        {
            InstalledAppInfo appInfo = (InstalledAppInfo) ((Map.Entry) iter.next()).getValue();
            if (appInfo.getStatus() != DownloadState.DOWNLOADING)
            {
                iter.remove();
            }
        }
    }

    public InstalledAppInfo getUpdateInfo(String appName)
    {
        return (InstalledAppInfo) zteUpdateAppInfoMap.get(appName);
    }

    /**
     * Prefers data from the installed package. If that is absent and appName is given, it makes a
     * bare entry with that package and name; if both fail, it returns null. When the map already
     * holds the key, the stored object is returned instead of the new one, so all callers share
     * one instance with its listeners and progress.
     */
    public InstalledAppInfo requestUpdateInfo(String packageName, String appName)
    {
        PackageManager pm = EltaLorApp.getInstance().getPackageManager();
        LogUtil.debug(this, "getRequestUpdateInfo packageName=" + packageName);

        InstalledAppInfo zteAppInfo = null;
        try
        {
            zteAppInfo = InstalledAppInfo.fromPackageInfo(pm.getPackageInfo(packageName, PackageManager.GET_META_DATA));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (zteAppInfo == null && appName != null)
        {
            zteAppInfo = new InstalledAppInfo();
            zteAppInfo.setPackageName(packageName);
            zteAppInfo.setNameAndLoad(appName);
        }

        if (zteAppInfo != null)
        {
            zteAppInfo.toJSON();
            String appId = zteAppInfo.getKey();
            if (zteUpdateAppInfoMap.containsKey(appId))
            {
                zteAppInfo = (InstalledAppInfo) zteUpdateAppInfoMap.get(appId);
            }
            else
            {
                zteUpdateAppInfoMap.put(appId, zteAppInfo);
            }
        }
        return zteAppInfo;
    }

    /**
     * A package that is no longer installed leaves info as it was, after the stack trace is
     * printed.
     */
    public void bindPackageInfo(UpdateAppInfo info)
    {
        try
        {
            info.bindPackageInfo(packageManager.getPackageInfo(info.getPackageName(), PackageManager.GET_META_DATA));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike requestUpdateInfo, replaces any entry already stored under the same key.
     */
    public void putUpdateInfo(InstalledAppInfo appInfo)
    {
        zteUpdateAppInfoMap.put(appInfo.getKey(), appInfo);
    }

    /**
     * Installed packages are skipped. A JSONException on one element, such as a missing appName or
     * packageName, skips just that element. An app already stored under appName only has its
     * display name refreshed from the new object.
     */
    public void parseRecommendedApps(JSONArray jsonArray)
    {
        LogUtil.debug(this, "zteRecommadAppInfoMap size=" + zteRecommadAppInfoMap.size());
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String appName = jsonObject.getString("appName");

                boolean bInstalled = isPackageInstalled(jsonObject.getString("packageName"));
                if (!bInstalled)
                {
                    if (!zteRecommadAppInfoMap.containsKey(appName))
                    {
                        RecommendAppInfo zteAppInfo = new RecommendAppInfo();
                        zteAppInfo.fromJSON(jsonObject);
                        zteRecommadAppInfoMap.put(zteAppInfo.getKey(), zteAppInfo);
                    }
                    else
                    {
                        RecommendAppInfo zteAppInfo = (RecommendAppInfo) zteRecommadAppInfoMap.get(appName);
                        zteAppInfo.parseDisplayName(jsonObject);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public RecommendAppInfo getRecommendedApp(String appName)
    {
        return (RecommendAppInfo) zteRecommadAppInfoMap.get(appName);
    }

    /**
     * Keeps entries in DOWNLOADING state and drops the rest, so running downloads survive.
     */
    public void clearUpdateInfo()
    {
        LogUtil.debug(this, "zteUpdateAppInfoMap clear");
        removeNonDownloading();
    }

    /**
     * The service receives the app key and the app type as extras.
     */
    public void startDownload(UpdateAppInfo appInfo)
    {
        Intent intentStart = new Intent("com.talletia.autoupdate.intent.action.START_DOWNLOAD");
        intentStart.setClass(EltaLorApp.getInstance(), EltaLorService.class);
        intentStart.putExtra("ZTEAppName", appInfo.getKey());
        intentStart.putExtra("ZTEAPPType", appInfo.getAppType());
        EltaLorApp.getInstance().startService(intentStart);
    }

    /**
     * Must follow checkUpdate in the same round, because only apps collected into
     * tmpUpdateAppInfoMap are matched. A JSONException stops the loop and propagates before the
     * clear at the end, which leaves the temporary map filled.
     */
    public void parseUpdateInfo(JSONArray jsonArray) throws JSONException
    {
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            LogUtil.debug(this, "jsonObject from server =" + jsonObject);
            String appName = jsonObject.getString("appName");
            InstalledAppInfo zteAppInfo = (InstalledAppInfo) tmpUpdateAppInfoMap.get(appName);
            if (zteAppInfo == null)
            {
                // An app that was not sent, or was dropped as a duplicate, is skipped.
                continue;
            }
            zteAppInfo.fromJSON(jsonObject);
            if (zteAppInfo.isUpdatable())
            {
                // An entry already there, such as a running download, wins; the newly parsed
                // object is then not stored.
                if (!zteUpdateAppInfoMap.containsKey(appName))
                {
                    zteUpdateAppInfoMap.put(appName, zteAppInfo);
                }
            }
            LogUtil.debug(this, "zteAppInfo extra=" + zteAppInfo.describe());
        }

        tmpUpdateAppInfoMap.clear();
    }

    public JSONArray checkUpdate()
    {
        LogUtil.info(this, "start checkUpdate");

        // Drops idle and finished entries first, so the new round starts from running downloads
        // only.
        removeNonDownloading();

        // Maps package name to app key for each package whose key was already taken earlier in
        // this pass.
        ApkInfoMap duplicateInfoMap = new ApkInfoMap();

        tmpUpdateAppInfoMap.clear();
        List filterPackages = EltaLorConfig.getInstance().getFilterList();

        JSONArray jsonArray = new JSONArray();
        List<PackageInfo> installedApps = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (PackageInfo pkgInfo : installedApps)
        {
            InstalledAppInfo zteAppInfo = null;
            try
            {
                zteAppInfo = InstalledAppInfo.fromPackageInfo(pkgInfo);
                String appid = zteAppInfo.getKey();
                String packName = zteAppInfo.getPackageName();
                if (filterPackages.contains(packName))
                {
                    LogUtil.debug(this, "filte the app =" + packName);
                    continue;
                }
                // The first package with a given key takes the slot; later ones are recorded in
                // duplicateInfoMap.
                if (!tmpUpdateAppInfoMap.containsKey(appid))
                {
                    tmpUpdateAppInfoMap.put(appid, zteAppInfo);
                    JSONObject jsonObject = zteAppInfo.toJSON();
                    LogUtil.debug(this, "get JSONOBject =" + jsonObject);
                    LogUtil.error(this, "zteAppInfo appName=" + appid);
                    LogUtil.info(this, "zteAppInfo packageName=" + packName);
                }
                else
                {
                    duplicateInfoMap.put(packName, appid);
                }
            }
            catch (Exception e)
            {
                if (zteAppInfo != null)
                {
                    LogUtil.error(this, "toJSON Object error package=" + zteAppInfo.getPackageName());
                    LogUtil.error(this, "toJSON Object error metadata=" + zteAppInfo.getName());
                }

                e.printStackTrace();
            }
        }
        // Removes from the temporary map every key that appeared more than once, including the
        // first package that claimed it. If two packages both report the key Notes, neither is
        // sent to the server.
        duplicateInfoMap.removeDuplicates(tmpUpdateAppInfoMap);
        LogUtil.debug(this, "tmpUpdateAppInfoMap=" + tmpUpdateAppInfoMap.keySet());
        Collection values = tmpUpdateAppInfoMap.values();

        // The returned array holds exactly the entries left after duplicate removal.
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            InstalledAppInfo appInfo = (InstalledAppInfo) iterator.next();
            JSONObject jsonObject = appInfo.toJSON();
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Locks appInfo, the same monitor that notifyListeners uses, so deletion does not interleave
     * with a listener pass on that object. It removes the local APK file, then the download record
     * stored under the download URL.
     */
    public void deleteApk(UpdateAppInfo appInfo)
    {
        synchronized (appInfo)
        {
            EltaLorApp application = EltaLorApp.getInstance();

            if (appInfo.getApkFileName() != null)
            {
                File apkFile = application.getStreamFile(appInfo.getApkFileName());
                if (apkFile.exists())
                {
                    apkFile.delete();
                }
                DownloadInfoDatabase database = DownloadInfoDatabase.getInstance();
                database.deleteDownloadInfo(appInfo.getDownloadUrl());
            }
        }
    }

    /**
     * Expects key to be present in the update map; the stored object is refreshed from the
     * installed package.
     */
    public void refreshByKey(String key)
    {
        UpdateAppInfo appInfo = (UpdateAppInfo) zteUpdateAppInfoMap.get(key);
        bindPackageInfo(appInfo);
    }

    /**
     * Returns a copy, so callers can iterate while the map changes.
     */
    public List listUpdateInfos()
    {
        return new ArrayList(zteUpdateAppInfoMap.values());
    }

    public boolean isAppLaunchable(UpdateAppInfo appInfo)
    {
        return isLaunchable(appInfo.getPackageName());
    }

    /**
     * True only when the package has a launch intent and at least one activity resolves it.
     */
    public boolean isLaunchable(String packageName)
    {
        EltaLorApp application = EltaLorApp.getInstance();
        PackageManager pm = application.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(packageName);
        if (i != null)
        {
            List list = pm.queryIntentActivities(i, 0);
            if (list != null && list.size() > 0)
            {
                return true;
            }
        }
        return false;
    }

    public List listRecommendedApps()
    {
        return new ArrayList(zteRecommadAppInfoMap.values());
    }

    public void launchApp(UpdateAppInfo appInfo)
    {
        EltaLorApp application = EltaLorApp.getInstance();
        PackageManager pm = application.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(appInfo.getPackageName());
        application.startActivity(i);

    }

    /**
     * Hashtable.contains tests values, so removal happens only when this object, or an equal one,
     * is stored; it is then removed by its key.
     */
    public void removeUpdateInfo(UpdateAppInfo appInfo)
    {
        LogUtil.debug(this, "zteUpdateAppInfoMap contains " + appInfo.getKey());
        if (zteUpdateAppInfoMap.contains(appInfo))
        {
            LogUtil.debug(this, "zteUpdateAppInfoMap remove " + appInfo.getKey());
            zteUpdateAppInfoMap.remove(appInfo.getKey());
        }
    }
}
