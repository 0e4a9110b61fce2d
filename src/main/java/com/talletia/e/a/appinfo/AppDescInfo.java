/*
 * Models an app identified by a tagged description string. The string comes from the package's
 * "appDescription" meta-data, from its versionName when that carries the prefix isZteName checks,
 * or from the caller. parseTagValue pulls the appName and versionName tags out of that string.
 * appName becomes the key returned by getKey, and toJson reports the description with the version
 * fields through BaseParams. createAppInfo uses the static isZteApp test to decide whether the
 * first constructor applies.
 */
package com.talletia.e.a.appinfo;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.talletia.collect.CollectionException;
import com.talletia.collect.request.params.BaseParams;
import com.talletia.util.log.Logger;

import org.json.JSONObject;

public class AppDescInfo extends AppInfoBase{

    protected String appName = "";
    protected String appDescription = "";

    /**
     * Used by PresetAppInfo, which sets the fields itself; signMd5 stays unset on this path.
     */
    protected AppDescInfo() {}

    public AppDescInfo(PackageInfo pkgInfo) throws CollectionException {
        super(pkgInfo);
        initFromInfo(pkgInfo);
    }

    public AppDescInfo(PackageInfo pkgInfo, String appDescription) throws CollectionException {
        super(pkgInfo);
        this.appDescription = appDescription;
        // Here versionName keeps the package's own value; only the name is taken from the given
        // description.
        this.appName = parseAppName(this.appDescription);
    }

    public static String parseVersionName(String version) {
        return parseTagValue(version, "versionName|");
    }

    /**
     * Returns the text after key up to the first "_", or "unkown" when key is absent. text
     * must not be null.
     */
    private static String parseTagValue(String text, String key) {
        if(!text.contains(key)){
            return "unkown";
        }
        // For key "appName|" and text "X_appName|Foo_versionName|2" the value becomes
        // "Foo_versionName|2" and is then cut at the first "_" to "Foo". A tag value therefore
        // cannot contain "_", and only the first occurrence of key counts.
        String value = text.substring(text.indexOf(key)+key.length());
        int index = value.indexOf("_");
        if (index != -1){
            value = value.substring(0, index);
        }
        return value;
    }

    private static boolean isZteName(String description) {
        return description != null && description.startsWith("ZTE_");
    }

    public static String getAppDescription(PackageInfo packageInfo) {
        Bundle metaData = packageInfo.applicationInfo.metaData;
        if (metaData != null &&metaData.containsKey("appDescription")) {
            return metaData.getString("appDescription");
        }
        return null;
    }

    private static String parseAppName(String desc){
        return parseTagValue(desc, "appName|");
    }

    public static boolean isZteApp(PackageInfo packageInfo) {
        return isZteName(resolveDescription(packageInfo));
    }

    private void initFromInfo(PackageInfo packageInfo) {
        // A prefixed versionName wins even when meta-data also holds a description. versionName is
        // then replaced by its "versionName|" tag, or by parseTagValue's placeholder when that tag
        // is absent.
        if (isZteVersion(packageInfo)) {
            this.appDescription = packageInfo.versionName;
            this.versionName = parseVersionName(packageInfo.versionName);
        } else {
            this.appDescription = getAppDescription(packageInfo);
        }
        // parseAppName needs a non-null description; when reached through createAppInfo, the
        // isZteApp check guarantees one from either source.
        this.appName = parseAppName(this.appDescription);
    }

    /**
     * Unlike getAppDescription, falls back to versionName when the meta-data key is absent. A
     * present but unprefixed meta-data value therefore hides a prefixed versionName.
     */
    private static String resolveDescription(PackageInfo info) {
        String version = info.versionName;
        Bundle metaData = info.applicationInfo.metaData;
        if (metaData != null && metaData.containsKey("appDescription"))
            return metaData.getString("appDescription");
        return version;
    }

    boolean isZteVersion(PackageInfo packageInfo) {
        return isZteName(packageInfo.versionName);
    }

    @Override
    public JSONObject toJson() {
        Logger.logInfo(this, "appDescription="+appDescription+",packageName="+packageName+",versionCode="+versionCode);
        BaseParams ret = new BaseParams();
        ret.setVersion(this.appDescription, this.versionName, this.versionCode);
        return ret;
    }

    @Override
    public String getKey() {
        // Entries keyed by this name in InstalledAppScanner's map replace each other when two
        // packages share a name.
        return this.appName;
    }

}
