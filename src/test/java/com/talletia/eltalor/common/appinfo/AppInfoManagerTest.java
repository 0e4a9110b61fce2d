/*
 * Exercises InstalledAppInfo and AppInfoManager against packages registered through
 * CheckNowTest.install. Description pairs become request JSON, and a new description rebuilds both
 * the key and the request. The manager is expected to send one request per unique known name, then
 * keep only replies whose version code is higher than the installed one.
 */
package com.talletia.eltalor.common.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.talletia.eltalor.common.network.CheckNowTest.install;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoManagerTest {

    /**
     * Shapes one server reply entry; the size of 10 is what later surfaces through getTotalBytes.
     */
    private static JSONObject reply(String appName, int versionCode) throws Exception {
        return new JSONObject().put("appName", appName).put("versionCode", versionCode).put("versionName", "9")
                .put("ZTE_AutoUpdate_Url", "http://127.0.0.1/apk?apkName=a.apk").put("summary", "s").put("size", 10);
    }

    @Test
    public void descriptionPairsBecomeRequestFields() throws Exception {
        JSONObject json = InstalledAppInfo.fromPackageInfo(install("com.example.foo", "ZTE_appName|Foo_device|X_k|v_k2|v2", 7)).toJSON();
        assertEquals("Foo", json.getString("appName"));
        assertEquals("X", json.getString("device"));
        assertEquals("GENERIC", json.getString("operator"));
        assertEquals("GENERIC", json.getString("country"));
        assertEquals("k", json.getString("customName1"));
        assertEquals("v", json.getString("customValue1"));
        assertEquals("k2", json.getString("customName2"));
        assertEquals(7, json.getInt("versionCode"));
        assertEquals("1.0", json.getString("versionName"));
        assertEquals(Locale.getDefault().getLanguage(), json.getString("client_locale"));
        assertEquals("EltaLor_1.0", json.getString("clientapk"));
        // A description with no key|value pairs yields no record at all.
        assertNull(InstalledAppInfo.fromPackageInfo(install("com.example.plain", "plain", 1)));
    }

    @Test
    public void newNameGivesANewKeyAndRequest() throws Exception {
        InstalledAppInfo info = InstalledAppInfo.fromPackageInfo(install("com.example.renamed", "ZTE_appName|Old", 3));
        // setNameAndLoad takes a whole description string, not a bare name, and the key follows
        // the appName found in it.
        info.setNameAndLoad("ZTE_appName|New");
        assertEquals("New", info.getKey());
        assertEquals("New", info.toJSON().getString("appName"));
    }

    @Test
    public void onlyNewerKnownUniqueAppsCountAsUpdates() throws Exception {
        install("com.example.a", "ZTE_appName|A", 4);
        install("com.example.b", "ZTE_appName|B", 4);
        // c1 and c2 share the appName C, so neither is expected to be requested; A and B make the
        // two requests counted below.
        install("com.example.c1", "ZTE_appName|C", 1);
        install("com.example.c2", "ZTE_appName|C", 1);
        AppInfoManager manager = AppInfoManager.getInstance();
        JSONArray sent = manager.checkUpdate();
        assertEquals(2, sent.length());
        // Only A qualifies: its 5 beats the installed 4, B's 4 only equals it, C names the
        // duplicated app, and Unknown matches nothing installed.
        manager.parseUpdateInfo(new JSONArray().put(reply("A", 5)).put(reply("B", 4)).put(reply("C", 9))
                .put(reply("Unknown", 9)));
        assertEquals(1, manager.listUpdateInfos().size());
        InstalledAppInfo a = manager.getUpdateInfo("A");
        assertEquals("9", a.getServerVersionName());
        assertEquals(10, a.getTotalBytes());
        assertNull(manager.getUpdateInfo("B"));
    }
}
