/*
 * Singleton describing this application itself, built when the class loads. Its key is fixed to
 * AppInfoJson.APP_NAME, and its version comes from its own installed package.
 */
package com.talletia.eltalor.common.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talletia.eltalor.common.constants.AppInfoJson;
import com.talletia.eltalor.main.EltaLorApp;

import org.json.JSONObject;

public class LocalAppInfo extends InstalledAppInfo
{
    private static LocalAppInfo INSTANCE = new LocalAppInfo();
    
    private LocalAppInfo()
    {
        this.key = AppInfoJson.APP_NAME;
        loadSelfInfo();
    }
    
    private void loadSelfInfo(){
        try {
            Context context = EltaLorApp.getInstance();
            bindPackageInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }        
    }
    
    public static LocalAppInfo getInstance(){
        return INSTANCE;
    }

    @Override
    public JSONObject toJSON()
    {
        // Serializes only the version name and code read at construction.
        return new AppInfoJson(versionName, versionCode);
    }
}
