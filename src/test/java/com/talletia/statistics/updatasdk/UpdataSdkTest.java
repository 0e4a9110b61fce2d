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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// HttpSender's URL is a fixed host with no setting, so no test calls it: the shadow takes the
// request body and answers with the status the test sets.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdataSdkTest.ShadowHttpSender.class)
public class UpdataSdkTest {

    @Implements(HttpSender.class)
    public static class ShadowHttpSender {
        static final LinkedBlockingQueue<String> posted = new LinkedBlockingQueue<String>();
        static volatile int status;

        @Implementation
        protected int postPlain(String content) {
            posted.add(content);
            return status;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowHttpSender.posted.clear();
        ContentValues row = new ContentValues();
        row.put("key", "payload-event-1");
        row.put("value", "{\"type\":\"event\",\"count\":\"1\"}");
        app.getContentResolver().insert(ProviderUris.contentUri, row);
    }

    @After
    public void tearDown() {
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
        ShadowHttpSender.status = -1;
        app.getSharedPreferences("lt", 0).edit().putLong("suTi", 1).commit();

        // Robolectric registers no manifest receivers from this build's resource APK, so the
        // broadcast goes to the receiver the manifest declares for it, as the system would do.
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (receiver.activityInfo.name.startsWith(NetworkStateReceiver.class.getPackage().getName())) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            }
        }

        JSONObject batch = new JSONObject(ShadowHttpSender.posted.poll(10, TimeUnit.SECONDS));
        assertEquals("multi", batch.getString("type"));
        assertEquals(1, batch.getInt("count"));
        assertEquals("event", batch.getJSONArray("items").getJSONObject(0).getString("type"));
        // the failed send keeps the row and the time of the last good send
        assertEquals(1, rows());
        assertEquals(1, app.getSharedPreferences("lt", 0).getLong("suTi", 0));
    }

    @Test
    public void uploaderStopsOnNotFoundAndDeletesOnSuccess() throws Exception {
        LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<Boolean>();
        ShadowHttpSender.status = 404;
        new UpdateStarter(app).start(results::add);

        assertFalse(results.poll(10, TimeUnit.SECONDS));
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(1, ShadowHttpSender.posted.size());
        assertEquals(1, rows());

        ShadowHttpSender.status = 200;
        new UpdateStarter(app).start(results::add);
        assertTrue(results.poll(10, TimeUnit.SECONDS));
        assertEquals(0, rows());
    }
}
