/*
 * Drives downloads and installs end to end. entry builds an update record for a package that is
 * never installed, and writeApk makes a real or fake apk in EltaLorApp's stream directory. The
 * tests then run ApkDownloadManager, the download tasks and ApkInstaller, some against a local
 * UpdateServer. Status changes arrive on another thread through UpdateCallback listeners, so await
 * polls until a condition holds. Each test then checks what was left: status, the
 * DownloadInfoDatabase offset row, the target file and notifications.
 */
package com.talletia.eltalor.common.download;

import static com.airpush.service.AirPushServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.common.constants.InstallStatus;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.datatype.UpdateCallback;
import com.talletia.eltalor.common.network.ApkInstaller;
import com.talletia.eltalor.common.network.CheckNowTest;
import com.talletia.eltalor.common.view.UpdateAppInfoItem;
import com.talletia.eltalor.main.EltaLorApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    private UpdateCallback listener;

    /**
     * Only the tests that go through downloadUntilStopped start a server; the others leave the
     * field null.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    static InstalledAppInfo entry(String name, String url, int size) throws Exception {
        // Requests a record for a package that is not installed, then fills it the way a server
        // reply would: code 2, name 2.0, and the given size and URL.
        InstalledAppInfo info = AppInfoManager.getInstance().requestUpdateInfo("absent." + name, "ZTE_appName|" + name);
        info.fromJSON(new JSONObject().put("versionCode", 2).put("versionName", "2.0").put("summary", "s")
                .put("size", size).put("ZTE_AutoUpdate_Url", url));
        return info;
    }

    /**
     * A valid apk is a zip with one AndroidManifest.xml entry holding 30000 random bytes from seed
     * 7, so the content is identical on every run. Random bytes barely compress, which leaves room
     * to stop a transfer partway. An invalid apk is just ten plain bytes.
     */
    public static void writeApk(File file, boolean valid) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!valid) {
                out.write("not an apk".getBytes());
                return;
            }
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            byte[] body = new byte[30000];
            new Random(7).nextBytes(body);
            zip.write(body);
            zip.close();
        }
    }

    @Test
    public void installResultSetsStatusThenDeletesFileAndRow() throws Exception {
        DownloadInfoDatabase db = DownloadInfoDatabase.getInstance();
        EltaLorApp app = EltaLorApp.getInstance();
        for (boolean valid : new boolean[] {true, false}) {
            // The URL serves only as the record's key here: the apk is written locally and marked
            // fully downloaded before the install check runs.
            InstalledAppInfo info = entry(valid ? "Good" : "Broken", "http://127.0.0.1:1/apk?apkName=" + valid, 10);
            File apk = app.getStreamFile(info.getApkFileName());
            writeApk(apk, valid);
            info.setDownloadedBytes(10);
            db.saveDownloadInfo(info);
            // checkInstallResult is expected to set the final status and post a notification
            // tagged with the record key and id 0. It is also expected to delete the apk and clear
            // the offset row.
            new RetryDownloadTask(info).checkInstallResult();
            assertEquals(valid ? DownloadState.INSTALL_FINISH : DownloadState.INSTALL_FAILED, info.getStatus());
            // the notifier hears of it although no screen listens to this entry
            assertEquals(app.getString(valid ? R.string.install_apk_success : R.string.install_apk_failure), shadowOf(
                    (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(
                    info.getKey(), 0).extras.getCharSequence(Notification.EXTRA_INFO_TEXT));
            assertFalse(apk.exists());
            assertEquals(0, db.getOffset(info.getDownloadUrl()));
        }
        File broken = app.getStreamFile("broken.apk");
        writeApk(broken, false);
        // Installing by file name reports INSTALL_PARSE_FAILED_NOT_APK for a file that is not a
        // zip.
        assertEquals(InstallStatus.INSTALL_PARSE_FAILED_NOT_APK, new ApkInstaller().installApk("broken.apk"));
    }

    /** Runs a download of apk from the stand-in; at its first chunk the worker itself calls stop (pause or cancel). */
    private InstalledAppInfo downloadUntilStopped(String name, File apk, Consumer<InstalledAppInfo> stop, DownloadState end,
            int endCallbacks) throws Exception {
        server = CheckNowTest.startServer(tmp.newFile(), "[]", 0);
        // The size is taken from the real apk, so progress and completion are measured against its
        // true length.
        InstalledAppInfo info = entry(name, "http://127.0.0.1:" + server.getPort() + "/apk?apkName=" + apk.getName(),
                (int) apk.length());
        AtomicInteger ends = new AtomicInteger();
        // pause reports its state once, cancel twice, and the worker once more as it leaves the transfer
        listener = () -> {
            // The stop fires only on the first callback that shows bytes received while
            // DOWNLOADING. Once an end state has been counted, later DOWNLOADING callbacks no
            // longer trigger another stop.
            if (info.getStatus() == DownloadState.DOWNLOADING && info.getDownloadedBytes() > 0 && ends.get() == 0) {
                stop.accept(info);
            } else if (info.getStatus() == end) {
                ends.incrementAndGet();
            }
        };
        info.addListener(listener);
        ApkDownloadManager.getInstance().startDownload(info);
        await(() -> ends.get() == endCallbacks);
        return info;
    }

    @Test
    public void pauseKeepsTheOffsetAndResumeAsksTheServerFromIt() throws Exception {
        File apk = tmp.newFile("maps.apk");
        writeApk(apk, true);
        ApkDownloadManager manager = ApkDownloadManager.getInstance();
        InstalledAppInfo info = downloadUntilStopped("Paused", apk, i -> manager.pauseDownload(i.getKey()),
                DownloadState.DOWNLOAD_PAUSED, 2);
        // The offset must lie strictly inside the file: some bytes arrived before the pause, but
        // not all of them.
        long offset = DownloadInfoDatabase.getInstance().getOffset(info.getDownloadUrl());
        assertTrue(offset > 0 && offset < apk.length());

        File target = EltaLorApp.getInstance().getStreamFile(info.getApkFileName());
        AtomicBoolean whole = new AtomicBoolean();
        // After the first run, the earlier listener stays attached, but its ends count is 2, so it
        // never stops the resumed transfer.
        listener = () -> {
            // The copy is compared while the status is INSTALLING, before the install step deletes
            // the file.
            if (info.getStatus() == DownloadState.INSTALLING) {
                try {
                    whole.set(Arrays.equals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(target.toPath())));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        };
        info.addListener(listener);
        manager.startDownload(info);
        await(() -> info.getStatus() == DownloadState.INSTALL_FINISH && !target.exists());
        // The resume must have asked from the saved offset onward; for example, an offset of 12000
        // gives bytes=12000-.
        assertEquals("bytes=" + offset + "-", server.lastRange);
        assertTrue(whole.get());
    }

    @Test
    public void cancelDeletesTheFileAndItsRow() throws Exception {
        File apk = tmp.newFile("radio.apk");
        writeApk(apk, true);
        InstalledAppInfo info = downloadUntilStopped("Cancelled", apk, i -> ApkDownloadManager.getInstance().cancelDownload(i),
                DownloadState.DOWNLOAD_CANCEL, 3);
        assertFalse(EltaLorApp.getInstance().getStreamFile(info.getApkFileName()).exists());
        assertEquals(0, DownloadInfoDatabase.getInstance().getOffset(info.getDownloadUrl()));
    }

    @Test
    public void unopenableFileFailsAndZeroSizeShowsNoProgress() throws Exception {
        InstalledAppInfo blocked = entry("Blocked", "http://127.0.0.1:1/apk?apkName=none.apk", 10);
        File target = EltaLorApp.getInstance().getStreamFile(blocked.getApkFileName());
        // A directory at the target path means the file cannot be opened for writing, so the
        // download ends in DOWNLOAD_FAILED.
        assertTrue(target.mkdirs());
        ApkDownloadManager.getInstance().startDownload(blocked);
        await(() -> blocked.getStatus() == DownloadState.DOWNLOAD_FAILED);
        // Removing the empty directory frees the path again.
        assertTrue(target.delete());

        InstalledAppInfo unsized = entry("Unsized", "http://127.0.0.1:1/apk?apkName=none.apk", 0);
        unsized.updateStatus(DownloadState.DOWNLOADING);
        UpdateAppInfoItem row = new UpdateAppInfoItem(EltaLorApp.getInstance(), unsized);
        // With a total size of 0, a DOWNLOADING row is expected to show progress 0.
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        unsized.setStatus(DownloadState.DOWNLOAD_FAILED);
    }

    @Test
    public void unopenableFileReportsAnError() throws Exception {
        InstalledAppInfo blocked = entry("Unwritable", "http://127.0.0.1:1/apk?apkName=none.apk", 10);
        File target = EltaLorApp.getInstance().getStreamFile(blocked.getApkFileName());
        assertTrue(target.mkdirs());
        // Both task kinds return RESULT_ERROR, boxed as an Integer, when the target cannot be
        // opened.
        assertEquals(Integer.valueOf(DownloadTask.RESULT_ERROR), new DownloadTask(blocked).download());
        assertEquals(Integer.valueOf(DownloadTask.RESULT_ERROR), new RetryDownloadTask(blocked).download());
        assertTrue(target.delete());
    }

    @Test
    public void selfUpdateOpensTheInstallScreenInANewTask() throws Exception {
        InstallDownloadTask task = new InstallDownloadTask();
        task.targetFile = EltaLorApp.getInstance().getStreamFile("self.apk");
        // Here the target is the app's own apk, and the file is never created. The expected
        // ACTION_VIEW start needs FLAG_ACTIVITY_NEW_TASK because it is launched from the
        // application context, not from an activity.
        task.checkInstallResult();
        Intent started = shadowOf(EltaLorApp.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installerFileIsNotWorldWritableAndAbsentAppIsNotLaunched() throws Exception {
        File file = EltaLorApp.getInstance().getStreamFile("pending.apk");
        assertTrue(file.createNewFile());
        // The file starts owner-only, so a later read grant for others is visible; the change is
        // polled with await rather than checked at once.
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-------"));
        new ApkInstaller().createReadableFile("pending.apk");
        await(() -> {
            try {
                return Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        // Launching a package that is not installed must start no activity.
        new ApkInstaller().launchApp("absent.package");
        assertNull(shadowOf(EltaLorApp.getInstance()).getNextStartedActivity());
    }
}
