/*
 * Seeds the app's preferences file from a bundled XML asset on first run, and reads a boolean flag
 * from another installed package's manifest meta-data. init checks whether the preferences file
 * exists. If it does not, init picks one of three assets: the custom one when the APK contains it,
 * the carrier one when the device model matches, otherwise the default. copyAssetToPrefs then
 * writes that asset's raw bytes as the preferences file. EltaLorConfig calls init before opening
 * the same preferences, so the file is on disk by then.
 */
package com.talletia.eltalor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.talletia.log.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigLoader {
    
    public final static String CUSTOM_CONFIG_FILE = "uses_custom_config.xml";
    public final static String CARRIER_CONFIG_FILE = "china_mobile_config.xml";
    public final static String DEFAULT_CONFIG_FILE = "default_config.xml";
    
    public final static String CLOUDHUB_PACKAGE = "com.talletia.cloudhub";
    public final static String RECOMMEND_META_KEY = "recommend";
    
    private static ConfigLoader INSTANCE = new ConfigLoader();
    
    ConfigLoader() {}
    
    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores a null stream; an IOException on close is only printed, never thrown.
     */
    private void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The branch below runs only while the preferences file is absent, so an existing file is
     * never overwritten; the custom asset takes priority over the model check.
     */
    public void init(Context context) {
        LogUtil.info(this, "init");
        
        if (!configExists(context)) {
            
            if (customConfigExists(context)) {
                
                LogUtil.info(this, CUSTOM_CONFIG_FILE + " is exist");
                
                copyAssetToPrefs(context, CUSTOM_CONFIG_FILE);
                
            } else if (isCarrierCustomModel(Build.MODEL)) {
                
                LogUtil.info(this, "the device " + Build.MODEL + " is Example Carrier Custom");
                
                copyAssetToPrefs(context, CARRIER_CONFIG_FILE);
                
            } else {
                
                copyAssetToPrefs(context, DEFAULT_CONFIG_FILE);
            }
            
        } else {
            LogUtil.info(this, "aliveupdae_config.xml is exist");
        }
    }
    
    /**
     * Copies the named asset byte for byte, in 1024-byte chunks, into the preferences file. The
     * lookup with an empty name serves only to reach the preferences directory through
     * getParentFile, so mkdirs can create it. The output is opened before the asset, so an asset
     * that fails to open leaves an empty preferences file, which configExists then reports as
     * present. Errors are printed, not thrown.
     */
    public void copyAssetToPrefs(Context context, String filename) {
        File sharedPrefsFile = context.getSharedPrefsFile("");
        
        sharedPrefsFile.getParentFile().mkdirs();
        
        sharedPrefsFile = context.getSharedPrefsFile(EltaLorConfig.PREFS_NAME);
        try {
            sharedPrefsFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
            
        InputStream in = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(sharedPrefsFile);
            in = context.getAssets().open(filename);
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }
    
    /**
     * Upper-cases the model, removes one fixed substring, then removes every hyphen and every
     * letter T anywhere, trims, and tests the first letter. For example "u-880t" becomes "U-880T",
     * then "U880", which starts with U, so the result is true.
     */
    public boolean isCarrierCustomModel(String model) {
        model = model.toUpperCase();
        model = model.replace("ZTE", "").replace("-", "").replace("T", "").trim();
        return model.startsWith("U") ? true : false;
    }

    public boolean configExists(Context context) {
        File f = context.getSharedPrefsFile(EltaLorConfig.PREFS_NAME);
        return f.exists();
    }

    /**
     * Probes the asset by opening it: success means it exists, and the stream is closed at once.
     */
    public boolean customConfigExists(Context context) {
        boolean ret = false;
        InputStream open = null;
        try {
            open = context.getAssets().open(CUSTOM_CONFIG_FILE);
            ret = true;
        } catch (IOException e) {
            LogUtil.info(this, CUSTOM_CONFIG_FILE + " is not exsit");
        } finally {
            closeQuietly(open);
        }
        return ret;
    }

    /**
     * Returns false when the package is not installed, has no meta-data or lacks the key;
     * otherwise returns the stored boolean.
     */
    public boolean readCloudhubRecommend(Context context) {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        try {
            int flags = PackageManager.GET_META_DATA;
            ApplicationInfo ai = pm.getPackageInfo(CLOUDHUB_PACKAGE, flags).applicationInfo;
            Bundle meta = ai.metaData;
            if (meta == null) {
                LogUtil.info(this, "Cloudhub not have meta-data");
            } else if (!meta.containsKey(RECOMMEND_META_KEY)) {
                LogUtil.info(this, "Cloudhub not have meta-data:recommand");
            } else {
                boolean recommend = meta.getBoolean(RECOMMEND_META_KEY);
                LogUtil.info(this, "Cloudhub not have meta-data:recommand is " + recommend);
                ret = recommend;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.info(this, "Cloudhub is not installed");
        }
        return ret;
    }
}
