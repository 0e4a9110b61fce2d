/*
 * Runs the whole check-now flow against a local UpdateServer serving a catalog file, with two
 * packages installed and Wi-Fi marked connected. checkNow clicks the settings button, builds the
 * checking activity from the started intent, and hands the started service intent to
 * EltaLorService. The test reads the result list, then rewrites the catalog and finally stops the
 * server to reach the empty and failed outcomes. Other test classes reuse install and startServer
 * to register packages and to point ServerConfig at a server.
 */
package com.talletia.eltalor.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.view.UpdateAppInfoItem;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.eltalor.ui.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import updateserver.UpdateServer;

/** "Check now" from the settings button against the update server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CheckNowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File catalog;
    private UpdateServer server;
    private ServiceController<EltaLorService> service;

    /**
     * Registers the package with the shadow package manager and returns it. The label is the last
     * dotted segment of the package name, so com.example.notes shows as notes.
     */
    public static PackageInfo install(String pkg, String description, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("appDescription", description);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Writes the catalog, then starts the server on the given port; callers pass 0 and read the
     * real port back. ServerConfig then gets the server's multi-update URL and is marked loaded.
     */
    public static UpdateServer startServer(File catalog, String json, int port) throws Exception {
        Files.write(catalog.toPath(), json.getBytes("UTF-8"));
        UpdateServer server = new UpdateServer(catalog, port);
        server.start();
        ServerConfig.getInstance().multiUpdateUrl = server.getMultiUpdateUrl();
        ServerConfig.getInstance().loaded = true;
        return server;
    }

    @Before
    public void setUp() throws Exception {
        catalog = tmp.newFile("catalog.json");
        // These two files are the ones the catalog's apk fields name. notes.apk is 2048 bytes,
        // which the list later shows as 2048 / 1000 = 2.05 kB.
        Files.write(tmp.newFile("notes.apk").toPath(), new byte[2048]);
        Files.write(tmp.newFile("clock.apk").toPath(), new byte[1000]);
        server = startServer(catalog, "[{appName:'Notes',versionCode:5,versionName:'2.0',summary:'Faster sync',apk:'notes.apk'},"
                + "{appName:'Clock',versionCode:3,versionName:'1.3',summary:'Alarms',apk:'clock.apk'}]", 0);
        // Notes is installed at code 4 against catalog code 5, so it needs an update. Clock is at
        // 3, equal to its catalog code, so it does not.
        install("com.example.notes", "ZTE_appName|Notes", 4);
        install("com.example.clock", "ZTE_appName|Clock_device|X", 3);
        // Marks Wi-Fi as the active, connected network for the checks that follow.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks "check now", runs the checking screen and the service, and returns the checking screen when done. */
    private Activity checkNow() throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.check_immediate).performClick();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.talletia.eltalor.ui.CheckingActivity", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(check, 0).activityInfo.name);
        Activity checking = Robolectric.buildActivity(Class.forName("com.talletia.eltalor.ui.CheckingActivity")
                .asSubclass(Activity.class), check).setup().get();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.talletia.EltaLor.EltaLorService.startCheck", start.getAction());
        // The service is created once and reused, so a later check in the same test sends a new
        // start command to the same instance.
        if (service == null) {
            service = Robolectric.buildService(EltaLorService.class, start).create();
        }
        service.withIntent(start).startCommand(0, 1);
        TextView text = (TextView) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.text);
        // Every 50 ms the loop idles the main looper and stops once the screen finishes or the
        // dialog shows the failure string. After 40 seconds it gives up.
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end
                && !checking.isFinishing() && !text.getText().toString().equals(checking.getString(R.string.check_failed));) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return checking;
    }

    private Activity openResult() {
        // The next started activity must resolve to the update list screen, which is then built
        // from that same intent.
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.talletia.eltalor.ui.AppUpdateManagerActivity", RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(show, 0).activityInfo.name);
        try {
            return Robolectric.buildActivity(Class.forName(show.resolveActivity(RuntimeEnvironment.getApplication()
                    .getPackageManager()).getClassName()).asSubclass(Activity.class), show).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listShowsOnlyOlderAppsThenEmptyThenFailure() throws Exception {
        // The first check is expected to list one update and post one notification.
        assertTrue(checkNow().isFinishing());
        Activity list = openResult();
        ListView listView = (ListView) list.findViewById(R.id.list);
        assertEquals(1, listView.getAdapter().getCount());
        UpdateAppInfoItem row = (UpdateAppInfoItem) listView.getAdapter().getView(0, null, listView);
        assertEquals("notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("1.0 ->  2.0", ((TextView) row.findViewById(R.id.version)).getText().toString());
        assertEquals("2.05 kB", ((TextView) row.findViewById(R.id.downloadsize)).getText().toString());
        row.performClick();
        // Clicking the row opens a dialog carrying the catalog summary.
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("Faster sync"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // Once the catalog matches the installed Notes version, the next check must show the
        // empty-result text.
        Files.write(catalog.toPath(), "[{appName:'Notes',versionCode:4,versionName:'1.0',apk:'notes.apk'}]".getBytes("UTF-8"));
        assertTrue(checkNow().isFinishing());
        assertEquals(list.getString(R.string.empty_update_result),
                ((TextView) openResult().findViewById(R.id.empty_text)).getText().toString());

        // With the server stopped, the dialog ends on the failure text. A fresh server is started
        // afterwards so tearDown has one to stop.
        server.stop();
        Activity failed = checkNow();
        TextView text = (TextView) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.text);
        assertEquals(failed.getString(R.string.check_failed), text.getText().toString());
        server = startServer(catalog, "[]", 0);
    }
}
