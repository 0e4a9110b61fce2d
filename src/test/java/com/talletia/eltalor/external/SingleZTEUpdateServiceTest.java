/*
 * Runs the single-app update check that another app starts with a checkUpdate intent, from the
 * service through SingleUpdateCheckAcivity's dialogs to download and install, against a local
 * UpdateServer. Each test installs a game package at versionCode 3 and rewrites the catalog so the
 * server offers a newer version, the same one, or nothing for it. Settings2 points the update
 * client at that server. startCheck hands the service the intent and builds whatever activity it
 * launched. The shared waitFor and message helpers pump the main looper until the expected dialog
 * text appears.
 */
package com.talletia.eltalor.external;

import static com.talletia.eltalor.main.EltaLorServiceTest.message;
import static com.talletia.eltalor.main.EltaLorServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.talletia.collect.UpdateClient;
import com.talletia.collect.client.model.DownloadRequest;
import com.talletia.eltalor.res.StringIds;
import com.talletia.sdk.config.Settings2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import updateserver.UpdateServer;

/** Single-app checks other apps ask of SingleZTEUpdateService, against the update server stand-in (collect's gzip form). */
@RunWith(RobolectricTestRunner.class)
public class SingleZTEUpdateServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File catalog;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "1.0";
        // Version code 3 is the baseline for the catalog's versionCode: 4 counts as newer, 3 does
        // not.
        game.versionCode = 3;
        game.signatures = new Signature[] { new Signature("0a0b0c0d") };
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // The catalog's apk field names this file, so it is what the download fetches.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tmp.newFile("game.apk")))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[50000]);
        }
        catalog = tmp.newFile("catalog.json");
        // Port 0 leaves the choice of port to the system. getMultiUpdateUrl then reports the
        // address actually bound.
        server = new UpdateServer(catalog, 0);
        server.start();
        Settings2.getInstance().setUpdateUrl(server.getMultiUpdateUrl());
    }

    @After
    public void tearDown() {
        // Stops the server so the next test can start its own.
        server.stop();
    }

    private void serverHasVersion(int versionCode) throws Exception {
        // Overwrites the catalog with a single entry for the game. Its versionName and summary
        // together form the dialog message "1.1\nFixes" that the tests wait for.
        Files.write(catalog.toPath(), ("[{appName:'com.example.game',versionCode:" + versionCode
                + ",versionName:'1.1',summary:'Fixes',apk:'game.apk',publishtime:1700000000000}]").getBytes("UTF-8"));
    }

    private SingleUpdateCheckAcivity startCheck(String pkg, boolean showUI) {
        // Calls onStartCommand directly, then takes the next activity the service started. A null
        // result means the service launched nothing, as happens for a package that is not
        // installed.
        Robolectric.buildService(SingleZTEUpdateService.class).create().get().onStartCommand(
                new Intent("com.talletia.EltaLor.EltaLorService.checkUpdate").putExtra("packageName", pkg)
                        .putExtra("showUI", showUI), 0, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, which begins its check.
        return started == null ? null : Robolectric.buildActivity(SingleUpdateCheckAcivity.class, started).setup().get();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledThenTheScreenCloses() throws Exception {
        serverHasVersion(4);
        SingleUpdateCheckAcivity activity = startCheck("com.example.game", true);
        assertEquals("com.example.game", activity.getIntent().getStringExtra("packageName"));
        // The check finishes off the main thread. waitFor keeps idling the looper until the result
        // dialog shows.
        waitFor(() -> message().equals("1.1\nFixes"));

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click downloads and installs the update. Once install succeeds, the
        // downloaded file must already be deleted.
        waitFor(() -> message().equals(app.getString(StringIds.install_apk_success)));
        assertFalse(new File(activity.updateTask.downloadInfo.getFilePath()).exists());
        // Dismissing the result dialog and idling the looper is what lets the activity finish.
        ShadowAlertDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNewerVersionShowsNoVersionAndMissingPackageNothing() throws Exception {
        serverHasVersion(3);
        SingleUpdateCheckAcivity activity = startCheck("com.example.game", true);
        waitFor(() -> message().equals(app.getString(StringIds.no_version)));
        ShadowAlertDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // com.example.absent was never installed, so no activity starts, with the UI or without
        // it.
        assertNull(startCheck("com.example.absent", true));
        assertNull(startCheck("com.example.absent", false));
    }

    /** An app whose info cannot be read (e.g. uninstalled since) gets its dialogs under its package name. */
    @Test
    public void appThatCannotBeReadIsShownByItsPackageName() throws Exception {
        // Built directly from an intent naming an absent package, because the service would not
        // launch the activity for it.
        SingleUpdateCheckAcivity activity = Robolectric.buildActivity(SingleUpdateCheckAcivity.class,
                new Intent().putExtra("packageName", "com.example.absent")).setup().get();
        waitFor(() -> message().equals(app.getString(StringIds.no_version)));
        assertEquals("com.example.absent", shadowOf(activity.dialog).getTitle());
    }

    @Test
    public void withoutUiAnUpdateOpensTheUpdateDialogDirectly() throws Exception {
        serverHasVersion(4);
        Robolectric.buildService(SingleZTEUpdateService.class).create().get().onStartCommand(
                new Intent("com.talletia.EltaLor.EltaLorService.checkUpdate").putExtra("packageName", "com.example.game"), 0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(SingleUpdateCheckWithoutUIAcivity.class, started).setup();
        // The update dialog is already up after setup, so the message is read without waiting.
        assertEquals("1.1\nFixes", message());
    }

    /** A download cancelled by the user goes no further: no retry, no install. */
    @Test
    public void cancelledDownloadInstallsNothing() throws Exception {
        serverHasVersion(4);
        // Takes the game's download request straight from UpdateClient, which Settings2 has
        // pointed at the server.
        DownloadRequest update = UpdateClient.getInstance().getInfoByPackage("com.example.game");
        DownloadTask task = new DownloadTask(null);
        // Cancelling before executeDownload means the download sees the cancel from its start and
        // returns -1.
        task.cancel(true);
        assertEquals(-1, task.executeDownload(update).intValue());
    }
}
