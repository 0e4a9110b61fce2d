/*
 * Represents a package by its signature id, package name and version code. buildRequestJson
 * serializes these under the keys "signmd5", "package" and "versioncode".
 */
package com.talletia.e.a.appinfo;

import android.content.pm.PackageInfo;

import com.talletia.collect.CollectionException;
import com.talletia.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSignInfo extends AppInfoBase{
    public AppSignInfo(PackageInfo pkgInfo) throws CollectionException {
        super(pkgInfo);
    }

    @Override
    public JSONObject toJson() throws CollectionException {
        return this.buildRequestJson();
    }

    public JSONObject buildRequestJson() throws CollectionException {
        try {
            JSONObject ret = new JSONObject();
            ret.put("signmd5", this.signMd5);
            ret.put("package", this.packageName);
            ret.put("versioncode", this.versionCode);
            Logger.logInfo(this, "The request json ="+ret.toString());
            return ret;
        } catch (JSONException e) {
            // JSON errors are rethrown as CollectionException, the exception type toJson declares.
            throw new CollectionException(e);
        }
    }
    
}
