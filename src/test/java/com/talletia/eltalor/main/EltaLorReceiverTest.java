package com.talletia.eltalor.main;

import static com.airpush.service.AirPushServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.R;
import com.talletia.eltalor.common.constants.AppInfoJson;
import com.talletia.eltalor.common.network.CheckNowTest;
import com.talletia.eltalor.common.network.ServerConfig;
import com.talletia.eltalor.common.network.UpdateManager;
import com.talletia.eltalor.ui.SelfUpdateActivity;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class EltaLorReceiverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Sets the active network (type -1: none) and sends the connectivity broadcast; returns the service started. */
    static Intent connect(int type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
        deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getAction().startsWith("com.talletia.EltaLor.EltaLorService")) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /** The host's part: hands the broadcast to this app's manifest receivers in main/. */
    static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (receiver.activityInfo.name.startsWith(EltaLorReceiver.class.getPackage().getName())) {
                try {
                    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static void settings(boolean autoCheck, String period, String networkType) {
        EltaLorApp.getPreferences().edit().putBoolean("IS_AUTO_CHECK_OPENED", autoCheck)
                .putString("ALIVE_UPDATE_PEROID_TYPE", period).putString("ALIVE_UPDATE_NETWORK_TYPE", networkType).commit();
    }

    @Test
    public void selfCheckRunsOnlyWhenOnDueAndOnAllowedNetwork() {
        settings(true, "EVERY_TIME", "WIFI_ONLY");
        assertNull(connect(-1));
        settings(false, "EVERY_TIME", "WIFI_ONLY");
        assertNull(connect(ConnectivityManager.TYPE_WIFI));
        settings(true, "EVERY_TIME", "WIFI_ONLY");
        assertNull(connect(ConnectivityManager.TYPE_MOBILE));
        EltaLorConfig.getInstance().updateLastUpdateTime();
        settings(true, "EVERY_FIVE_HOUR", "WIFI_AND_DATA");
        assertNull(connect(ConnectivityManager.TYPE_WIFI));
        settings(true, "EVERY_TIME", "WIFI_AND_DATA");
        assertEquals(UpdateManager.ACTION_CHECK_SELF, connect(ConnectivityManager.TYPE_MOBILE).getAction());
        // once per connection: again only after the network was lost
        assertNull(connect(ConnectivityManager.TYPE_WIFI));
        assertNull(connect(-1));
        assertEquals(UpdateManager.ACTION_CHECK_SELF, connect(ConnectivityManager.TYPE_WIFI).getAction());
    }

    @Test
    public void configBroadcastSwitchesServerAndDeviceName() {
        deliver(new Intent("com.talletia.EltaLor.EltaLorService.Config").putExtra("isCommerical", false));
        assertEquals(ServerConfig.TEST_MULTI_UPDATE_URL, ServerConfig.getInstance().getMultiUpdateUrl());
        deliver(new Intent("com.talletia.EltaLor.EltaLorService.Config"));
        assertEquals(ServerConfig.PROD_MULTI_UPDATE_URL, ServerConfig.getInstance().getMultiUpdateUrl());
        deliver(new Intent("andorid.aciton.eltalor.CHANGE_FROM").putExtra("from", "bench"));
        assertEquals("bench", EltaLorApp.getInstance().getDeviceName());
    }

    @Test
    public void dueCheckPostsSelfUpdateThenCountAndRunsAgainOnTheNextConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(tmp.newFile("self.apk").toPath(), new byte[100]);
        Files.write(tmp.newFile("maps.apk").toPath(), new byte[100]);
        server = CheckNowTest.startServer(tmp.newFile("catalog.json"), "[{appName:'" + AppInfoJson.APP_NAME
                + "',versionCode:9,versionName:'9.0',apk:'self.apk'},{appName:'Maps',versionCode:7,versionName:'3.0',apk:'maps.apk'}]", 0);
        CheckNowTest.install("com.example.maps", "ZTE_appName|Maps", 6);
        settings(true, "EVERY_TIME", "WIFI_ONLY");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        ServiceController<EltaLorService> service = null;
        for (int run = 0; run < 2; run++) {
            manager.cancelAll();
            connect(-1);
            Intent checkSelf = connect(ConnectivityManager.TYPE_WIFI);
            service = service == null ? Robolectric.buildService(EltaLorService.class, checkSelf).create() : service;
            service.withIntent(checkSelf).startCommand(0, 1);
            await(() -> notifications.getNotification("EltaLorUpdate", 0) != null);
            assertEquals(SelfUpdateActivity.class.getName(), shadowOf(notifications.getNotification("EltaLorUpdate", 0)
                    .contentIntent).getSavedIntent().getComponent().getClassName());

            Intent[] next = new Intent[1];
            await(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
            Intent background = next[0];
            assertEquals(UpdateManager.ACTION_BACKGROUND_CHECK, background.getAction());
            service.withIntent(background).startCommand(0, 2);
            await(() -> notifications.getNotification("com.talletia.autoupdate.found_update_apps", 0) != null);
            assertEquals(app.getString(R.string.found_update_apps, 1), notifications.getNotification(
                    "com.talletia.autoupdate.found_update_apps", 0).extras.getString(Notification.EXTRA_TITLE));
        }
    }
}
