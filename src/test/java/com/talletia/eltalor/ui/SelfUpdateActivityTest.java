/*
 * Loads a self update into the LocalAppInfo singleton and opens the self-update dialog twice. The
 * negative button must close the activity without any download request. The positive button must
 * close it and enqueue exactly one request for the update URL with "&from=" and the device name
 * appended.
 */
package com.talletia.eltalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;

import com.talletia.eltalor.common.appinfo.LocalAppInfo;
import com.talletia.eltalor.main.EltaLorApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateActivityTest {

    @Test
    public void laterClosesAndUpdateEnqueuesTheServerUrl() throws Exception {
        String url = "http://127.0.0.1:8/apk?apkName=EltaLor.apk";
        LocalAppInfo.getInstance().fromJSON(new JSONObject().put("versionCode", 99).put("versionName", "9.9")
                .put("summary", "fixes").put("size", 1000).put("ZTE_AutoUpdate_Url", url));
        // Both activities use this same DownloadManager, so its request count adds up across the
        // test: 0 after "later", 1 after "update".
        ShadowDownloadManager downloads = shadowOf((DownloadManager) EltaLorApp.getInstance()
                .getSystemService(Context.DOWNLOAD_SERVICE));

        SelfUpdateActivity later = Robolectric.setupActivity(SelfUpdateActivity.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the button click posted to the main looper before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(later.isFinishing());
        assertEquals(0, downloads.getRequestCount());

        SelfUpdateActivity update = Robolectric.setupActivity(SelfUpdateActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog message must include the summary from the JSON above.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("fixes"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(update.isFinishing());
        assertEquals(1, downloads.getRequestCount());
        // The URL already has a query string, so the device name is appended with "&" rather than
        // "?".
        assertEquals(url + "&from=" + EltaLorApp.getInstance().getDeviceName(),
                shadowOf(downloads.getRequest(0)).getUri().toString());
    }
}
