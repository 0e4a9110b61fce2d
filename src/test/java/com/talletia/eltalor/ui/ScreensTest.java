/*
 * Sets up an update check before each test, with a one-app catalog and a 30000-byte APK in a
 * temporary folder served by a local UpdateServer. ServerConfig is pointed at that server by
 * reflection, an installed "com.example.notes" at versionCode 4 and a connected Wi-Fi network are
 * faked, and one real check fills the AppInfoManager singleton. The tests then open the details,
 * ignore-list, tab-host and MF30 screens and assert what they show. The self-update tests serve a
 * 6 MB file and press download, pause and cancel while polling the activity's selfUpdater.
 * tearDown stops the server and clears the update info so no state reaches the next test.
 */
package com.talletia.eltalor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.LocalAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.network.CheckNowTest;
import com.talletia.eltalor.common.network.NetworkTool;
import com.talletia.eltalor.common.network.ServerConfig;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.compat.display.CompatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import updateserver.UpdateServer;

/** The details, ignore-list, tab-host and MF30 screens, fed by the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Fixed publish time in epoch milliseconds; the details test formats it with the default time
     * zone, as the screen does, so the expected date matches in any zone.
     */
    private static final long PUBLISHED = 1400000000000L;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    /**
     * The details screen is expected to render these 30000 bytes as "30.00 kB".
     */
    private final byte[] apk = new byte[30000];

    @Before
    public void setUp() throws Exception {
        // Fills the bytes with a varying pattern so a whole-file comparison notices misplaced or
        // missing chunks.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 / 7);
        }
        Files.write(tmp.newFile("notes.apk").toPath(), apk);
        File catalog = tmp.newFile("catalog.json");
        // versionCode 5 against the installed version 4 is what puts Notes in the update lists
        // that the tests below expect to hold one entry.
        Files.write(catalog.toPath(), ("[{appName:'Notes',versionCode:5,versionName:'2.0',summary:'Faster sync',"
                + "apk:'notes.apk',publishtime:" + PUBLISHED + "}]").getBytes("UTF-8"));
        // The server's real address is read back from it afterwards, never built here, so the port
        // passed in is not relied on.
        server = new UpdateServer(catalog, 0);
        server.start();
        // multiUpdateUrl and loaded are private fields of the ServerConfig singleton; renaming
        // either makes setUp fail at runtime with NoSuchFieldException.
        setField("multiUpdateUrl", server.getMultiUpdateUrl());
        setField("loaded", true);
        // The string "ZTE_appName|Notes" is passed to the install helper exactly as it stands.
        CheckNowTest.install("com.example.notes", "ZTE_appName|Notes", 4);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to any code that checks connectivity before
        // contacting the server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppInfoManager manager = AppInfoManager.getInstance();
        // Runs the check against the local server with one retry and parses the reply into the
        // shared AppInfoManager, which is why tearDown has to clear it.
        manager.parseUpdateInfo(NetworkTool.checkUpdateWithRetry(manager.checkUpdate(), 1));
    }

    /**
     * Writes a field on the ServerConfig instance, bypassing its access modifier.
     */
    private static void setField(String name, Object value) throws Exception {
        Field field = ServerConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(ServerConfig.getInstance(), value);
    }

    @After
    public void tearDown() {
        server.stop();
        AppInfoManager.getInstance().clearUpdateInfo();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheListedUpdate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class)
                .putExtra("ZTEAppName", "Notes");
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
        assertEquals("notes", text(details, R.id.appLabel));
        assertEquals("2.0", text(details, R.id.versionInfo));
        // 30000 bytes shown as 30.00 kB, i.e. divided by 1000 with two decimals.
        assertEquals("30.00 kB", text(details, R.id.sizeinfo));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(PUBLISHED)), text(details, R.id.publishtimeinfo));
        assertEquals("Faster sync", text(details, R.id.summary));
    }

    /** Serves a 6 MB self update and offers it, nothing downloaded yet; returns its bytes. */
    private byte[] offerSelfUpdate() throws Exception {
        // 6 << 20 is 6291456 bytes, large enough that a download takes many reads, so a pause or
        // cancel pressed after the first bytes lands mid-transfer.
        byte[] big = new byte[6 << 20];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 31 / 7);
        }
        Files.write(tmp.newFile("self.apk").toPath(), big);
        LocalAppInfo self = LocalAppInfo.getInstance();
        self.fromJSON(new JSONObject().put("versionCode", 99).put("versionName", "9.9").put("summary", "fixes")
                .put("size", big.length).put("ZTE_AutoUpdate_Url", "http://127.0.0.1:" + server.getPort()
                        + "/apk?apkName=self.apk"));
        // LocalAppInfo is a singleton, so a count left by an earlier test is reset before the
        // screen opens.
        self.setDownloadedBytes(0);
        return big;
    }

    @Test
    public void selfDetailsCancelStartsAfreshAndPauseResumesFromTheServer() throws Exception {
        byte[] big = offerSelfUpdate();
        LocalAppInfo self = LocalAppInfo.getInstance();
        SelfDetailsActivity details = Robolectric.setupActivity(SelfDetailsActivity.class);
        assertEquals("9.9", text(details, R.id.versionInfo));
        // pause and cancel before any download leave the screen as it is
        details.findViewById(R.id.cancel_btn).performClick();
        details.findViewById(R.id.pause_continue_btn).performClick();

        // cancelled part way, the next download starts from byte 0; paused part way, it stays
        // paused and the last download resumes from the server's Range reply
        downloadUntil(details, self, R.id.cancel_btn);
        assertEquals(DownloadState.DOWNLOAD_CANCEL, self.getStatus());
        downloadUntil(details, self, R.id.pause_continue_btn);
        assertEquals(DownloadState.DOWNLOAD_PAUSED, self.getStatus());
        // Button 0 means no press, so this run goes to the end and must append to the bytes the
        // paused run kept.
        downloadUntil(details, self, 0);
        File file = EltaLorApp.getInstance().getStreamFile(self.getKey() + ".apk");
        // A byte-for-byte match with the served file proves the resumed run appended at the right
        // offset after the cancelled and paused runs.
        assertArrayEquals(big, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void selfDetailsPauseButtonPausesThenContinues() throws Exception {
        byte[] big = offerSelfUpdate();
        LocalAppInfo self = LocalAppInfo.getInstance();
        SelfDetailsActivity details = Robolectric.setupActivity(SelfDetailsActivity.class);
        downloadUntil(details, self, R.id.pause_continue_btn);
        assertEquals(DownloadState.DOWNLOAD_PAUSED, self.getStatus());
        assertTrue(self.getDownloadedBytes() > 0);
        // pressed again, the same button continues from the bytes kept
        details.findViewById(R.id.pause_continue_btn).performClick();
        // Waits up to 30 s in 20 ms steps; on timeout the loop just ends and the file comparison
        // fails.
        for (long end = System.currentTimeMillis() + 30000; !details.selfUpdater.isFinished()
                && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        File file = EltaLorApp.getInstance().getStreamFile(self.getKey() + ".apk");
        assertArrayEquals(big, Files.readAllBytes(file.toPath()));
    }

    /** Starts the download, presses the button (if any) once bytes come, and waits for the task to end. */
    private static void downloadUntil(SelfDetailsActivity details, LocalAppInfo self, int button)
            throws InterruptedException {
        // The count before the click is the baseline; the press waits until it moves, so it lands
        // after data arrives and not before the task has started.
        long from = self.getDownloadedBytes();
        // One 30 s deadline covers both the wait for bytes and the wait for the task to finish.
        long end = System.currentTimeMillis() + 30000;
        details.findViewById(R.id.download_btn).performClick();
        // Polls every millisecond so the press comes as early as possible, well before the 6 MB
        // finish.
        while (button != 0 && self.getDownloadedBytes() == from && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        if (button != 0) {
            details.findViewById(button).performClick();
        }
        // A timeout here is not reported; the caller's status or file assertions fail instead.
        while (!details.selfUpdater.isFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void ignoreListShowsEntriesThenEmpty() {
        IgnoreManagerActivity list = Robolectric.setupActivity(IgnoreManagerActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.list);
        // The one entry is the Notes update found in setUp.
        assertEquals(1, listView.getAdapter().getCount());
        AppInfoManager.getInstance().clearUpdateInfo();
        // A new instance built after clearing the update info shows the empty-result text instead
        // of a list.
        IgnoreManagerActivity empty = Robolectric.setupActivity(IgnoreManagerActivity.class);
        assertEquals(empty.getString(R.string.empty_update_result), text(empty, R.id.empty_text));
    }

    @Test
    public void tabHostHoldsTheUpdateList() {
        AppManagerHost host = Robolectric.setupActivity(AppManagerHost.class);
        String tag = host.getString(R.string.zte_app_update);
        TabHost.TabSpec tab = shadowOf(host.getTabHost()).getCurrentTabSpec();
        assertEquals(tag, tab.getTag());
        assertEquals(tag, shadowOf(tab).getIndicatorLabel());
        Intent content = shadowOf(tab).getContentAsIntent();
        assertEquals(AppUpdateManagerActivity.class.getName(), content.getComponent().getClassName());
        // The tab's content intent is built into its own activity here to check the list it would
        // show.
        Activity list = Robolectric.buildActivity(AppUpdateManagerActivity.class, content).setup().get();
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void mf30PhoneColoursTheBar() throws Exception {
        // The screen reads both values from system settings when it is created, so they must be
        // written first.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "isMF30", 1);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "settings_bg_color", 0xff336699);
        MF30ThemeActivity activity = Robolectric.setupActivity(MF30ThemeActivity.class);
        // stripLayout is a private field of CompatActivity, read by reflection to reach the
        // coloured bar.
        Field strip = CompatActivity.class.getDeclaredField("stripLayout");
        strip.setAccessible(true);
        View bar = (View) strip.get(activity);
        assertEquals(0xff336699, ((ColorDrawable) bar.getBackground()).getColor());
    }
}
