/*
 * Covers the content-provider-backed uploader. setUp points HttpSender.serverUrl at a StatsServer
 * and inserts one stored event row through ProviderUris.contentUri. One test starts a send through
 * the network-change receiver declared in the manifest; the other runs UpdateStarter directly
 * against a 404, a closed port and a working server. Each UpdateStarter run reports one boolean to
 * its callback, and rows leave the provider only when the send succeeds.
 */
package com.talletia.statistics.updatasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class UpdataSdkTest {
    private Application app;
    private StatsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StatsServer(0);
        // serverUrl is static, so every test sets it again, and the second test changes it between
        // runs.
        HttpSender.serverUrl = server.baseUrl();
        ContentValues row = new ContentValues();
        row.put("key", "payload-event-1");
        row.put("value", "{\"type\":\"event\",\"count\":\"1\"}");
        app.getContentResolver().insert(ProviderUris.contentUri, row);
    }

    @After
    public void tearDown() {
        server.stop();
        // sendTask is static and would carry into the next test, so it is cancelled and cleared.
        if (ZTEStatistics.sendTask != null) {
            ZTEStatistics.sendTask.cancelTask();
            ZTEStatistics.sendTask = null;
        }
    }

    private int rows() {
        Cursor cursor = app.getContentResolver().query(ProviderUris.contentUri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void connectivityBroadcastSendsStoredRowsThroughSendTask() throws Exception {
        // A "suTi" value of 1 is the marker the wait below watches. The loop ends once the send
        // has changed it.
        app.getSharedPreferences("lt", 0).edit().putLong("suTi", 1).commit();

        // Robolectric registers no manifest receivers from this build's resource APK, so the
        // broadcast goes to the receiver the manifest declares for it, as the system would do.
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            // Only receivers in NetworkStateReceiver's package are invoked, built through their
            // no-argument constructor by reflection, so other receivers for the same action are
            // not run.
            if (receiver.activityInfo.name.startsWith(NetworkStateReceiver.class.getPackage().getName())) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            }
        }

        // Waits up to 100 × 100 ms, about 10 s, for the value to leave 1 before checking what the
        // server received.
        for (int i = 0; i < 100 && app.getSharedPreferences("lt", 0).getLong("suTi", 0) == 1; i++) {
            Thread.sleep(100);
        }
        assertEquals("event", server.payloads().get(0).getString("type"));
        // the stand-in answered 200, so the batch's rows are gone
        assertEquals(0, rows());
    }

    @Test
    public void uploaderKeepsRowsOnRefusalOrNoServerAndDeletesOnSuccess() throws Exception {
        LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<Boolean>();
        // a base with no DataCollection behind it: the stand-in answers 404
        HttpSender.serverUrl = server.baseUrl() + "none/";
        new UpdateStarter(app).start(results::add);
        assertFalse(results.poll(10, TimeUnit.SECONDS));
        // A second poll that stays empty for 300 ms shows the run reported only once.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(1, rows());

        StatsServer gone = new StatsServer(0);
        // The stopped server leaves a port with nothing listening, so the upload fails to connect
        // and the row stays.
        gone.stop();
        HttpSender.serverUrl = gone.baseUrl();
        new UpdateStarter(app).start(results::add);
        assertFalse(results.poll(10, TimeUnit.SECONDS));
        assertEquals(1, rows());

        HttpSender.serverUrl = server.baseUrl();
        new UpdateStarter(app).start(results::add);
        assertTrue(results.poll(10, TimeUnit.SECONDS));
        assertEquals(0, rows());
        assertEquals(1, server.payloads().size());
    }
}
