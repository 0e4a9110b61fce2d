/*
 * Checks how InstalledAppScanner.createAppInfo turns an installed package into an update record,
 * or into nothing. A plain system app is dropped, and an updated system app or a user app becomes
 * a signature record. A system app with a description becomes a description record, and one market
 * package name gets a fixed key. Every input comes from pkg, so the records share version code 7
 * and one signature; only flags, version name and description vary.
 */
package com.talletia.e.a.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.talletia.e.a.appinfo.AppDescInfo;
import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.e.a.appinfo.AppSignInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppScannerTest {

    /**
     * Sets a fixed version code of 7 and a single fixed signature. The description goes under the
     * appDescription metadata key only when it is non-null, so a null description leaves metaData
     * unset rather than empty.
     */
    private static PackageInfo pkg(String name, String versionName, int flags, String description) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = versionName;
        info.versionCode = 7;
        info.signatures = new Signature[] { new Signature("0a0b0c0d") };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = flags;
        if (description != null) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("appDescription", description);
        }
        return info;
    }

    @Test
    public void picksRecordByKindOfApp() throws Exception {
        // FLAG_SYSTEM alone, with no description, yields null. Adding FLAG_UPDATED_SYSTEM_APP on
        // the next line turns the same kind of package into a signature record.
        assertNull(InstalledAppScanner.createAppInfo(pkg("android.system", "1", ApplicationInfo.FLAG_SYSTEM, null)));
        assertTrue(InstalledAppScanner.createAppInfo(pkg("android.updated", "1",
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, null)) instanceof AppSignInfo);
        assertTrue(InstalledAppScanner.createAppInfo(pkg("com.user.app", "1", 0, null)) instanceof AppSignInfo);
        // This system package name is special-cased with a fixed key, and the test expects that
        // key to also appear as its appName.
        AppInfoBase market = InstalledAppScanner.createAppInfo(pkg("zte.com.market", "1", ApplicationInfo.FLAG_SYSTEM, null));
        assertEquals("Emall", market.getKey());
        assertEquals("Emall", market.toJson().getString("appName"));
    }

    @Test
    public void describedAppSendsItsDescriptionPairs() throws Exception {
        AppInfoBase notes = InstalledAppScanner.createAppInfo(
                pkg("com.vendor.notes", "3.0", ApplicationInfo.FLAG_SYSTEM, "ZTE_appName|Notes_device|P1_color|red"));
        assertTrue(notes instanceof AppDescInfo);
        assertEquals("Notes", notes.getKey());
        JSONObject json = notes.toJson();
        assertEquals("Notes", json.getString("appName"));
        assertEquals("P1", json.getString("device"));
        assertEquals("GENERIC", json.getString("operator"));
        assertEquals("color", json.getString("customName1"));
        assertEquals("red", json.getString("customValue1"));
        assertEquals("3.0", json.getString("versionName"));
        assertEquals(7, json.getInt("versionCode"));
        assertEquals("ZTE", json.getString("appFrom"));

        // With no description metadata, the version name is expected to be read as the
        // description. So appName becomes Camera and versionName becomes the 2.1 from its own
        // pair.
        JSONObject camera = InstalledAppScanner.createAppInfo(
                pkg("com.vendor.camera", "ZTE_appName|Camera_versionName|2.1", ApplicationInfo.FLAG_SYSTEM, null)).toJson();
        assertEquals("Camera", camera.getString("appName"));
        assertEquals("2.1", camera.getString("versionName"));
    }
}
