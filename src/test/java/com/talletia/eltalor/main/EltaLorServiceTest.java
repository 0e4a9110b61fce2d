/*
 * Runs the single-app update check through EltaLorService, both with checkUpdate intents and
 * through the binder proxy, against a local UpdateServer. setUp installs a notes package at
 * versionCode 4 with app-name metadata and writes the apk the catalog names. It starts the server,
 * points ServerConfig at it by reflection, reports a connected Wi-Fi network and creates one
 * service per test. Tests then rewrite the catalog, start a check, build the activity the service
 * launched and wait for its dialog text. waitFor and message are public and static, so other tests
 * reuse them.
 */
package com.talletia.eltalor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.network.ServerConfig;
import com.talletia.eltalor.ui.CheckNewVersionActivity;
import com.talletia.eltalor.ui.CheckNewVersionWithoutUIActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

/** What other apps ask of EltaLorService: the single-app check (intent or bound binder), against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EltaLorServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File catalog;
    private UpdateServer server;
    private ServiceController<EltaLorService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionName = "1.0";
        notes.versionCode = 4;
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.metaData = new Bundle();
        // This metadata value is how the installed package is matched to the catalog entry named
        // Notes.
        notes.applicationInfo.metaData.putString("appDescription", "ZTE_appName|Notes");
        shadowOf(app.getPackageManager()).installPackage(notes);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tmp.newFile("notes.apk")))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[40000]);
        }
        catalog = tmp.newFile("catalog.json");
        server = new UpdateServer(catalog, 0);
        // set reflects on the fields, with setAccessible, to write them from outside
        // ServerConfig's package.
        server.start();
        set("multiUpdateUrl", server.getMultiUpdateUrl());
        set("loaded", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the checks do not stop for lack of one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A single controller, created once, receives every intent in a test, as a running service
        // would.
        service = Robolectric.buildService(EltaLorService.class).create();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void set(String field, Object value) throws Exception {
        Field f = ServerConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(ServerConfig.getInstance(), value);
    }

    private void serverHasVersion(int versionCode) throws Exception {
        // versionCode 4 equals the installed version and 5 is newer. versionName and summary
        // together form the message "2.0\nFaster sync".
        Files.write(catalog.toPath(), ("[{appName:'Notes',versionCode:" + versionCode
                + ",versionName:'2.0',summary:'Faster sync',apk:'notes.apk'}]").getBytes("UTF-8"));
    }

    /** Runs the main looper until done holds (background tasks post their results there), at most 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeps 20 ms and idles the main looper on each pass, for up to 20 seconds. The final
        // assert fails the test if done never held.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The message of the dialog shown last. */
    public static String message() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Returns an empty string when no dialog exists, so equals checks inside waitFor stay
        // false instead of throwing.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private Intent checkUpdate(String pkg, boolean showUI) {
        service.withIntent(new Intent("com.talletia.EltaLor.EltaLorService.checkUpdate").putExtra("packageName", pkg)
                .putExtra("showUI", showUI)).startCommand(0, 1);
        // Null when the service started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void checkUpdateWithUiGoesFromNewVersionThroughDownloadToInstalled() throws Exception {
        serverHasVersion(5);
        Intent open = checkUpdate("com.example.notes", true);
        assertEquals(CheckNewVersionActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(CheckNewVersionActivity.class, open).setup();
        waitFor(() -> message().equals("2.0\nFaster sync"));

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only sends a START_DOWNLOAD service intent. The test passes that intent back
        // to the same service controller to run the download and install.
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("com.talletia.autoupdate.intent.action.START_DOWNLOAD", download.getAction());
        service.withIntent(download).startCommand(0, 2);
        waitFor(() -> message().equals(app.getString(R.string.install_apk_success)));
    }

    @Test
    public void downloadingAgainAfterAPauseShowsTheProgressDialog() throws Exception {
        serverHasVersion(5);
        Intent open = checkUpdate("com.example.notes", true);
        Robolectric.buildActivity(CheckNewVersionActivity.class, open).setup();
        waitFor(() -> message().equals("2.0\nFaster sync"));
        // The launch intent carries the name under which AppInfoManager stores the update entry.
        UpdateAppInfo notes = AppInfoManager.getInstance().getUpdateInfo(open.getStringExtra("ZTEAppName"));
        try {
            // Going from downloading to paused and back to downloading must leave the progress
            // dialog up, with its positive button reading pause.
            for (DownloadState state : new DownloadState[] {DownloadState.DOWNLOADING,
                    DownloadState.DOWNLOAD_PAUSED, DownloadState.DOWNLOADING}) {
                notes.updateStatus(state);
                // Idles after each state so its UI update runs before the next state is set.
                ShadowLooper.idleMainLooper();
            }
            assertEquals(app.getString(R.string.downloading), message());
            Button pause = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(app.getString(R.string.pause), pause.getText().toString());
        } finally {
            // the entry is shared: the other checks need it offered again
            AppInfoManager.getInstance().removeUpdateInfo(notes);
        }
    }

    @Test
    public void noNewerVersionShowsNoVersionMissingPackageNothing() throws Exception {
        serverHasVersion(4);
        Robolectric.buildActivity(CheckNewVersionActivity.class, checkUpdate("com.example.notes", true)).setup();
        waitFor(() -> message().equals(app.getString(R.string.no_version)));

        // For an absent package the service starts no activity, with the UI or without it.
        assertNull(checkUpdate("com.example.absent", true));
        assertNull(checkUpdate("com.example.absent", false));
    }

    @Test
    public void withoutUiAnUpdateOpensTheNewVersionDialogAndCancelClosesIt() throws Exception {
        serverHasVersion(5);
        // With no showUI extra, the service starts CheckNewVersionWithoutUIActivity only once the
        // check finds an update, so the test waits for it.
        service.withIntent(new Intent("com.talletia.EltaLor.EltaLorService.checkUpdate").putExtra("packageName",
                "com.example.notes")).startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckNewVersionWithoutUIActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CheckNewVersionWithoutUIActivity.class, open).setup().get();
        waitFor(() -> message().equals("2.0\nFaster sync"));
        // [cancel] cancels through ApkDownloadManager, and the cancelled state closes the screen
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
    }

    /** A caller in another process holds a proxy: its calls cross the binder to the same service methods as the intents. */
    @Test
    public void boundCallerReachesTheServiceMethods() throws Exception {
        serverHasVersion(5);
        // EltaLorServiceProxy wraps the binder returned by onBind, so these calls go through the
        // proxy rather than straight to the service object.
        IEltaLorService remote = new EltaLorServiceProxy(service.get().onBind(new Intent()));
        // Both flags are set, and each starts its own task, seen in the two fields checked below.
        remote.startUpdate(EltaLorService.FLAG_UPDATE_INFO | EltaLorService.FLAG_DEVICE_LIST);
        assertNotNull(service.get().updateInfoTask);
        assertNotNull(service.get().deviceListTask);

        // Called with the notes package and true as its last argument, the service starts
        // CheckNewVersionActivity.
        remote.notifyNewVersion("com.example.notes", null, true);
        assertEquals(CheckNewVersionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
