/*
 * Runs the three test-mode activities with an UpdateServer on a free port, which serves a catalog
 * with one app and a zero-filled APK file. ServerConfig's URL is rewritten through reflection, a
 * lower version of that app is installed, and Wi-Fi is reported as connected, so checks and
 * downloads reach the local server. ShadowApkDownloadManager replaces ApkDownloadManager.submit:
 * while hold is set it keeps the tasks instead of running them. The first two tests wait for the
 * report files the activities write to external storage.
 */
package eltalor.testmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.talletia.eltalor.common.download.ApkDownloadManager;
import com.talletia.eltalor.common.network.CheckNowTest;
import com.talletia.eltalor.common.network.ServerConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import updateserver.UpdateServer;

/**
 * The test-mode screens against the update server stand-in. TestServerDownloadActivity names a fixed
 * IP, so its downloads are only taken by the shadow and never run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestModeTest.ShadowApkDownloadManager.class)
public class TestModeTest {
    /**
     * Tasks are kept only while hold is true. Otherwise Direct2 calls the real submit, so
     * downloads run as normal.
     */
    @Implements(ApkDownloadManager.class)
    public static class ShadowApkDownloadManager {
        /**
         * held is static and is never cleared, so its size counts every task caught while hold was
         * set.
         */
        static final List<Runnable> held = new ArrayList<Runnable>();
        static boolean hold;
        @RealObject
        ApkDownloadManager real;

        @Implementation
        protected void submit(Runnable run) {
            if (hold) {
                held.add(run);
            } else {
                // reflector with @Direct runs ApkDownloadManager's own submit, bypassing this
                // shadow and avoiding a loop back into it.
                reflector(Direct2.class, real).submit(run);
            }
        }
    }

    @ForType(ApkDownloadManager.class)
    interface Direct2 {
        @Direct
        void submit(Runnable run);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // The APK file is all zero bytes. Its content does not matter for these tests, only that
        // the server can send it.
        Files.write(tmp.newFile("test.lmm").toPath(), new byte[4994031]);
        File catalog = tmp.newFile("catalog.json");
        Files.write(catalog.toPath(), "[{appName:'Notes',versionCode:5,versionName:'2.0',apk:'test.lmm'}]".getBytes("UTF-8"));
        server = new UpdateServer(catalog, 0);
        server.start();
        Field url = ServerConfig.class.getDeclaredField("multiUpdateUrl");
        url.setAccessible(true);
        url.set(ServerConfig.getInstance(), server.getMultiUpdateUrl());
        Field loaded = ServerConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        // loaded is set to true along with the URL, so the singleton counts as already configured
        // with the local server's address.
        loaded.set(ServerConfig.getInstance(), true);
        // The installed version 4 is lower than the catalog's versionCode 5 for the same app name.
        CheckNowTest.install("com.example.notes", "ZTE_appName|Notes", 4);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // hold is static, so each test sets it again. Only serverDownloadOpensAndPreparesItsTask
        // turns it on.
        ShadowApkDownloadManager.hold = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until a report named prefix* is on external storage, and returns it. */
    private static String awaitReport(String prefix) throws Exception {
        // The search gives up after about 200 s. listFiles can return null when the directory
        // cannot be listed, and that case counts as no files yet.
        for (long end = System.currentTimeMillis() + 200000; System.currentTimeMillis() < end;) {
            File[] files = Environment.getExternalStorageDirectory().listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().startsWith(prefix)) {
                    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
                }
            }
            Thread.sleep(20);
            // The activities' results are posted to the main looper, so it must be idled before
            // their report can be written.
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no report " + prefix);
    }

    @Test
    public void checksThirtyTimesAndWritesTheReport() throws Exception {
        TestCheckActivity activity = Robolectric.setupActivity(TestCheckActivity.class);
        String report = awaitReport("Check_Result_");
        assertTrue(report, report.contains("检测次数: 30\n"));
        assertTrue(report, report.contains("检测成功次数: 30\t"));
        // checks holds one entry per check run, so its size matches the count in the report.
        assertEquals(30, activity.checks.size());
    }

    @Test
    public void downloadsThirtyTimesAndWritesTheReport() throws Exception {
        ActivityController<TestDownloadActivity> controller = Robolectric.buildActivity(TestDownloadActivity.class);
        // url is set before setup runs the activity's creation, so the downloads point at this
        // server's APK.
        controller.get().url = "http://127.0.0.1:" + server.getPort() + "/apk?apkName=test.lmm";
        TestDownloadActivity activity = controller.setup().get();
        String report = awaitReport("Result_");
        assertTrue(report, report.contains("下载次数: 30\n"));
        assertTrue(report, report.contains("下载成功次数: 30\t"));
        // The layout's child at index 30 holds the expected text once all thirty downloads are
        // done.
        assertTrue(((TextView) activity.layout.getChildAt(30)).getText().toString().contains("完成"));
    }

    @Test
    public void serverDownloadOpensAndPreparesItsTask() {
        // The activity's download targets a fixed address, so its task is held and never run.
        ShadowApkDownloadManager.hold = true;
        TestServerDownloadActivity activity = Robolectric.setupActivity(TestServerDownloadActivity.class);
        // The key and label both come out as "lmm10".
        assertEquals("lmm10", activity.downloadTask.getKey());
        assertEquals("lmm10", activity.downloadTask.getLabel());
        assertTrue(activity.downloadTask.getUrl().toString().startsWith(activity.url));
        assertEquals(1, ShadowApkDownloadManager.held.size());
        // The progress view already shows the first-download text, although the held task never
        // ran.
        assertEquals("第 1 次下载....", activity.progressView.getText().toString());
    }
}
