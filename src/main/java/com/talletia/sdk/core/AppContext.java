/*
 * Static holder for the SDK's runtime context and package facts. init stores the context, installs
 * the log sink, logs device details, reads version, system flag and manifest market info, then
 * starts statistics with crash reporting on. Until init runs, every getter returns null, zero or
 * false. registerStatsListener is a separate call that init does not make.
 */
package com.talletia.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talletia.statistics.core.StatisticsSdk;
import com.talletia.util.log.Logger;
import com.talletia.util.log.UpdateLogger;

public class AppContext {

    private static boolean systemApp;

    private static int sdkVersionCode;

    private static String sdkVersionName;

    private static long firstInstallTime;

    private static String packageName;

    private static String marketInfo;

    private static Context appContext;

    public static void flushStats() {
        StatisticsSdk.flush();
    }

    public static void init(Context context) {
        // The context is stored first because Constants, first loaded by initSettings, reads it
        // through getContext while its static fields initialise; the sink is installed before the
        // first log call.
        appContext = context;
        initLogger();
        Logger.logInfo("SDK", "SDK init");
        initSettings();
        loadPackageInfo();
        initStatistics(context);
    }

    /** 插入自定义的统计数据 */
    public static void reportEvent(String eventId, String label, String value) {
        StatisticsSdk.report(eventId, label, value);
    }

    public static void release() {
    }

    /** 统计参数配置 */
    private static void initStatistics(Context context) {
        StatisticsSdk.init(context);
        StatisticsSdk.setCrashReportEnabled(true);
    }

    /** 注册统计回调 */
    public static void registerStatsListener() {
        StatisticsSdk.addListener(new StatsCallback());
    }

    protected static void initSettings() {
        // 打印手机硬件信息
        Constants.logDeviceInfo(appContext);
    }

    /** 返回sdk的运行环境 */
    public static Context getContext() {
        return appContext;
    }

    /** 判断是否为系统应用 */
    public static boolean isSystemApp() {
        return systemApp;
    }

    /** 取版本名 */
    public static String getVersionName() {
        return sdkVersionName;
    }

    /** 取版本号 */
    public static int getVersionCode() {
        return sdkVersionCode;
    }

    /** 取包名 */
    public static String getPackageName() {
        return packageName;
    }

    /** 取清单中配置的marketinfo */
    public static String getMarketInfo() {
        return marketInfo;
    }

    private static void initLogger() {
        Logger.setSink(new UpdateLogger(), 3);
    }

    /** 初始化包信息 */
    private static void loadPackageInfo() {
        packageName = appContext.getPackageName();
        PackageManager packageManager = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            sdkVersionName = packageInfo.versionName;
            sdkVersionCode = packageInfo.versionCode;
            firstInstallTime = packageInfo.firstInstallTime;
            // True only when the FLAG_SYSTEM bit is set in the application's flags.
            systemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            // Without application meta-data in the manifest, marketInfo stays null.
            Bundle metaData = packageInfo.applicationInfo.metaData;
            marketInfo = metaData == null ? null : metaData.getString("marketinfo");
            Logger.logInfo("SDK", "marketInfo = " + marketInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
