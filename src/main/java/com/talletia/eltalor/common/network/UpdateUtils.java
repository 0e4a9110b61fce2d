/*
 * Static helpers for installed packages and connectivity: read a package's version code, version
 * name, label or icon through the PackageManager with a fallback when it is not installed; turn an
 * underscore-separated info tag into a JSONObject; delete files; and check the active network. The
 * network and Wi-Fi checks take the application context from EltaLorApp, so they need the
 * application to be running.
 */
package com.talletia.eltalor.common.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talletia.eltalor.R;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.common.exception.UpdateException;
import com.talletia.log.LogUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {
    private static final String TAG = "AutoUpdateApp";

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e1) {
            versionCode = 0;
            e1.printStackTrace();
        }
        return versionCode;

    }

    /**
     * Falls back to the text "Unkown" when the package is not installed.
     */
    public static String getAppLabel(String packageName, Context context) {
        String label;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            label = (String) context.getPackageManager().getApplicationLabel(info);
        } catch (NameNotFoundException e) {
            label = "Unkown";
            LogUtil.error(TAG, "" + e);
        }
        return label;
    }

    /**
     * Removes every occurrence of a fixed marker string, then splits on "_". Segments 0 to 4 are
     * "key|value" pairs; keys appName, operator, country, versionName and device are matched
     * ignoring case and copied, others are dropped. Segments from index 5 on become numbered
     * custom pairs. Example: "appName|Foo_operator|X_country|Y_versionName|1.0_device|D_k|v" with
     * versionCode 7 gives those five keys, versionCode 7, customName1 "k" and customValue1 "v". A
     * value that contains "_" is split apart.
     */
    public static JSONObject buildUpdateJson(String infoTag, int versionCode) throws UpdateException {
        JSONObject json = new JSONObject();
        String[] strings = infoTag.replace("ZTE_", "").split("_");
        try {
            json.put("versionCode", versionCode);
            for (int i = 0; i < strings.length; i++) {
                if (i > 4) {
                    break;
                }
                LogUtil.info(TAG, "infors:: " + strings[i]);
                String[] keyValue = strings[i].split("\\|");
                if (keyValue[0].equalsIgnoreCase("appName")) {
                    json.put("appName", keyValue[1]);
                } else if (keyValue[0].equalsIgnoreCase("operator")) {
                    json.put("operator", keyValue[1]);
                } else if (keyValue[0].equalsIgnoreCase("country")) {
                    json.put("country", keyValue[1]);
                } else if (keyValue[0].equalsIgnoreCase("versionName")) {
                    json.put("versionName", keyValue[1]);
                } else if (keyValue[0].equalsIgnoreCase("device")) {
                    json.put("device", keyValue[1]);
                }
            }
            // j grows by 2 per segment, so j / 2 + 1 numbers the custom pairs 1, 2, 3 and so on.
            int j = 0;
            for (int i = 5; i < strings.length; i++) {
                // A custom segment without "|" throws ArrayIndexOutOfBoundsException here, which
                // the JSONException handler does not catch.
                String[] keyValue = strings[i].split("\\|");
                json.put("customName" + (j / 2 + 1), keyValue[0]);
                json.put("customValue" + (j / 2 + 1), keyValue[1]);
                j += 2;
            }

        } catch (JSONException e) {
            // A JSONException is rethrown as UpdateException with code 2.
            throw new UpdateException(2, "ClassName: "
                    + UpdateUtils.class.getSimpleName() + " methodName: generateJSONObject"
                    + ":: JSONException__" + e.toString());
        }
        return json;
    }

    public static void deleteFile(File tempFile) {
        // Does nothing when Checker.isNotNull rejects the file or the file does not exist.
        if (Checker.isNotNull(tempFile)) {
            if (tempFile.exists()) {
                LogUtil.info("janedoe", "write: " + tempFile.canRead());
                LogUtil.info("janedoe", "write: " + tempFile.canWrite());
                tempFile.delete();
            }
        }
    }

    /**
     * False when there is no active network or it is not connected; otherwise the answer comes
     * from isNetworkTypeAllowed.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) EltaLorApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connMgr.getActiveNetworkInfo();
        LogUtil.debug("Network", "hasWifiOr3G=" + network);
        if (network != null && network.isConnected()) {
            int type = network.getType();
            int subType = network.getSubtype();
            return isNetworkTypeAllowed(type, subType);
        }
        return false;
    }

    /**
     * Accepts every type and subtype, so isNetworkAvailable comes down to whether the active
     * network is connected.
     */
    public static boolean isNetworkTypeAllowed(int netType, int subType) {
        return true;
    }

    public static Drawable getAppIcon(String packageName, Context context) {
        Drawable drawable;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            drawable = context.getPackageManager().getApplicationIcon(info);
        } catch (NameNotFoundException e) {
            // Falls back to the app's own null_icon drawable when the package is not installed.
            drawable = context.getResources().getDrawable(R.drawable.null_icon);
        }
        return drawable;

    }

    public static String getVersionName(Context context, String packageName) {
        // Stays "0.0.0" only when the package is not installed; an installed package passes on its
        // versionName as is, even null.
        String versionName = "0.0.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return versionName;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) EltaLorApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connMgr.getActiveNetworkInfo();
        // True only when the active network is connected and is of Wi-Fi type.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiType(int type, int subType) {
        // Only the type is compared; subType has no effect.
        return type == ConnectivityManager.TYPE_WIFI;
    }

    public static void deleteTempFile(String fileName, Context context) {
        // Resolves the name inside the app's private files directory, so fileName must be a plain
        // name without path separators.
        File file = context.getFileStreamPath(fileName);
        LogUtil.info(TAG, "delete tmp file:: " + fileName);
        UpdateUtils.deleteFile(file);
    }

    public static boolean isCmccWifi() {
        WifiManager wifiManager = (WifiManager) EltaLorApp.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getSSID can return the name wrapped in double quotes, which isWhitelisted strips before
        // comparing.
        return WifiWhitelist.isWhitelisted(wifiInfo.getSSID());
    }

}
