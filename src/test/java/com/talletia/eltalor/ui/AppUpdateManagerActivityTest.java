/*
 * Drives AppUpdateManagerActivity's update list from a row tap, or download-all, through download
 * and install, against a local UpdateServer. setUp writes two apks through
 * DownloadTaskTest.writeApk with true and false; these lead to Maps installing and Radio failing.
 * It lists both in the catalog above their installed versions, reports Wi-Fi, and fills
 * AppInfoManager with a real check, so the list holds both apps. The app only sends START_DOWNLOAD
 * intents, so runStartedDownloads hands each to one EltaLorService.
 */
package com.talletia.eltalor.ui;

import static com.airpush.service.AirPushServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.datatype.UpdateCallback;
import com.talletia.eltalor.common.download.DownloadTaskTest;
import com.talletia.eltalor.common.network.CheckNowTest;
import com.talletia.eltalor.common.network.NetworkTool;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.main.EltaLorService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWifiInfo;

import updateserver.UpdateServer;

/** Downloads and installs from the update list, against the update server and pm stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    private ServiceController<EltaLorService> service;
    private final EltaLorApp app = EltaLorApp.getInstance();

    private void wifi(String ssid) {
        // Sets both the active Wi-Fi network and the SSID that WifiManager reports. The
        // download-all test uses the SSID to bring up the business-WLAN dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    @Before
    public void setUp() throws Exception {
        DownloadTaskTest.writeApk(tmp.newFile("maps.apk"), true);
        DownloadTaskTest.writeApk(tmp.newFile("radio.apk"), false);
        server = CheckNowTest.startServer(tmp.newFile("catalog.json"), "[{appName:'Maps',versionCode:7,versionName:'3.0',"
                + "summary:'Offline maps',apk:'maps.apk'},{appName:'Radio',versionCode:2,versionName:'1.1',apk:'radio.apk'}]", 0);
        // Installed versions 6 and 1 sit below the catalog's 7 and 2, so both apps are listed as
        // updates.
        CheckNowTest.install("com.example.maps", "ZTE_appName|Maps", 6);
        CheckNowTest.install("com.example.radio", "ZTE_appName|Radio", 1);
        wifi("home");
        AppInfoManager manager = AppInfoManager.getInstance();
        // Parses the server's reply into AppInfoManager before any activity is built, so the list
        // is already filled.
        manager.parseUpdateInfo(NetworkTool.checkUpdateWithRetry(manager.checkUpdate(), 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's part: the service gets each START_DOWNLOAD intent the app sent. */
    private void runStartedDownloads(int count) {
        // Takes the started services in order. The first one builds the controller, and each start
        // uses i as its start id.
        for (int i = 0; i < count; i++) {
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals("com.talletia.autoupdate.intent.action.START_DOWNLOAD", start.getAction());
            if (service == null) {
                service = Robolectric.buildService(EltaLorService.class, start).create();
            }
            service.withIntent(start).startCommand(0, i);
        }
    }

    @Test
    public void rowDownloadsShowsProgressThenInstallsWithNotification() throws Exception {
        AppUpdateManagerActivity activity = Robolectric.setupActivity(AppUpdateManagerActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // List order is not assumed, so this finds the position of the Maps row.
        int pos = ((InstalledAppInfo) list.getAdapter().getItem(0)).getKey().equals("Maps") ? 0 : 1;
        final InstalledAppInfo maps = (InstalledAppInfo) list.getAdapter().getItem(pos);
        // The same row view is read before and after the click.
        View row = list.getAdapter().getView(pos, null, list);
        // A copy-on-write list, because the callback adds from the download worker while the test
        // thread reads.
        final List<DownloadState> seen = new CopyOnWriteArrayList<>();
        final CountDownLatch rowChecked = new CountDownLatch(1);
        // holds the worker at its first chunk until the row has shown it
        UpdateCallback recorder = () -> {
            // Records each status only the first time it appears, so seen ends up as the distinct
            // states in order.
            if (!seen.contains(maps.getStatus())) {
                seen.add(maps.getStatus());
            }
            try {
                // Blocks only while downloading with some bytes in. The row can then be read at a
                // progress strictly between 0 and 100. The 10-second limit keeps a missed
                // countDown from hanging the worker.
                if (maps.getStatus() == DownloadState.DOWNLOADING && maps.getDownloadedBytes() > 0) {
                    rowChecked.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag the wait cleared.
                Thread.currentThread().interrupt();
            }
        };
        maps.addListener(recorder);

        // The tap only sends a START_DOWNLOAD intent; runStartedDownloads delivers it.
        row.findViewById(R.id.down_icon).performClick();
        runStartedDownloads(1);
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.progressBar);
        await(() -> bar.getProgress() > 0);
        assertTrue(bar.getProgress() < 100);
        TextView status = (TextView) row.findViewById(R.id.downloadStatus);
        assertEquals(activity.getString(R.string.downloading), status.getText().toString());
        assertEquals(activity.getString(R.string.pause), ((TextView) row.findViewById(R.id.down_icon)).getText().toString());
        // Releases the worker so the download can finish and install.
        rowChecked.countDown();

        String installed = activity.getString(R.string.install_apk_success);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE));
        // Waits until the row reads installed and the Maps notification's info text says the same.
        await(() -> status.getText().toString().equals(installed) && notifications.getNotification("Maps", 0) != null
                && installed.equals(notifications.getNotification("Maps", 0).extras.getCharSequence(Notification.EXTRA_INFO_TEXT)));
        // Expected order: waiting, downloading, installing, finished, with each state recorded
        // once.
        assertEquals(List.of(DownloadState.WAIT_DOWNLOAD, DownloadState.DOWNLOADING, DownloadState.INSTALLING,
                DownloadState.INSTALL_FINISH), seen);
    }

    @Test
    public void downloadAllOnBusinessWlanStoresTheChoiceAndStartsBoth() throws Exception {
        // Business WLAN starts out not allowed, and the CMCC SSID makes download-all ask before it
        // starts.
        EltaLorApp.setBusinessWlanAllowed(false);
        wifi("CMCC");
        AppUpdateManagerActivity activity = Robolectric.setupActivity(AppUpdateManagerActivity.class);
        activity.findViewById(R.id.download_all).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The checkbox is the first child of the first child of the dialog's custom view. Checking
        // it before OK is what stores the choice.
        ViewGroup box = (ViewGroup) dialog.findViewById(android.R.id.custom);
        ((CheckBox) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(EltaLorApp.isBusinessWlanAllowed());
        // Once downloads start, the download-all button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.download_all).getVisibility());

        // One START_DOWNLOAD intent per app, two in all.
        runStartedDownloads(2);
        AppInfoManager manager = AppInfoManager.getInstance();
        // Both downloads ran. Maps ends INSTALL_FINISH, and Radio, written from the other apk,
        // ends INSTALL_FAILED.
        await(() -> manager.getUpdateInfo("Maps").getStatus() == DownloadState.INSTALL_FINISH
                && manager.getUpdateInfo("Radio").getStatus() == DownloadState.INSTALL_FAILED);
    }
}
