/*
 * Drives ZTEStatistics against a StatsServer on a free port and checks what ends up in the
 * "STATISTICS" preferences, where each pending payload is stored as JSON under a key
 * "payload-<type>-<n>". Every test starts from StatsTestState.reset and a fresh init in ONLYBYSELF
 * mode, which already stores one launch payload. Sends are driven either through
 * sendCollectionInfo or through the send helper, which restarts PayloadSender's queue and reads
 * the success flag that StatisticsSdk hands its listener. tearDown waits for the sender thread to
 * end so the next test's reset does not overlap a run that is still going.
 */
package com.talletia.statistics.sdk;

import static com.talletia.statistics.StatsTestState.awaitSenderIdle;
import static com.talletia.statistics.StatsTestState.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.airpush.util.DeviceIdUtils;
import com.sun.net.httpserver.HttpServer;
import com.talletia.statistics.StatsTestState;
import com.talletia.statistics.core.StatisticsConfig;
import com.talletia.statistics.core.StatisticsSdk;
import com.talletia.statistics.core.config.MetricType;
import com.talletia.statistics.core.metric.builder.MetricAggregator;
import com.talletia.statistics.device.DeviceUtil;
import com.talletia.statistics.report.PayloadSender;
import com.talletia.statistics.sdk.comm.ConstantDefine;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class ZTEStatisticsTest {
    private Application app;
    private SharedPreferences prefs;
    private StatsServer server;

    @Before
    public void setUp() throws Exception {
        StatsTestState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("STATISTICS", 0);
        // Port 0 lets the system pick a free port, so baseUrl must be read from the server rather
        // than built by hand.
        server = new StatsServer(0);
        ZTEStatistics.init(app, ConstantDefine.SendMode.ONLYBYSELF);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The server is stopped first, so a run still in progress ends with a failure instead of
        // waiting on a live server.
        awaitSenderIdle();
    }

    private List<String> payloadKeys() {
        List<String> keys = new ArrayList<String>();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("payload-")) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * If several payloads share a type, this returns whichever key the preferences map yields
     * first. It returns null when none match, and the JSON parse throws if the stored text is
     * unreadable.
     */
    private JSONObject stored(String type) throws Exception {
        for (String key : payloadKeys()) {
            if (key.startsWith("payload-" + type + "-")) {
                return new JSONObject(prefs.getString(key, null));
            }
        }
        return null;
    }

    /** Runs one send the way sendCollectionInfo does and returns the sender's result. */
    private boolean send(String url) throws Exception {
        // Waiting first means resetQueue starts a new run instead of joining one that is already
        // going.
        awaitSenderIdle();
        ZTEStatistics.setCloudUrl(url);
        PayloadSender.getInstance().resetQueue();
        LinkedBlockingQueue<Boolean> result = new LinkedBlockingQueue<Boolean>();
        StatisticsSdk.addListener(result::add);
        // poll returns null after 10 s, and unboxing that null into the boolean return value
        // throws a NullPointerException, so a silent sender fails the test.
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void eventsErrorsAndFeedbackAreStoredAndDelivered() throws Exception {
        ZTEStatistics.onEvent(app, "check", "apps", "3");
        ZTEStatistics.onError(new IllegalStateException("caught"));
        ZTEStatistics.sendFeedBackDirect("slow", "123", "a@b.example");
        // Four keys: the launch stored by init in setUp, plus the event, the exception and the
        // feedback just recorded.
        assertEquals(4, payloadKeys().size());
        assertEquals("check", stored("event").getJSONArray("Events").getJSONObject(0).getString("event"));
        assertTrue(stored("exception").getJSONObject("record").getJSONObject("exception").getString("info")
                .contains("IllegalStateException: caught"));

        ZTEStatistics.setCloudUrl(server.baseUrl());
        ZTEStatistics.sendCollectionInfo();

        // Payloads leave the preferences only after a delivery, so an empty key set means the run
        // has finished.
        awaitTrue(() -> payloadKeys().isEmpty());
        List<String> types = new ArrayList<String>();
        for (JSONObject payload : server.payloads()) {
            types.add(payload.getString("type"));
        }
        // Sorting with a null comparator uses natural String order, which makes the check
        // independent of delivery order.
        types.sort(null);
        assertEquals("[event, exception, feedback, launch]", types.toString());
    }

    @Test
    public void uncaughtExceptionsAreStoredWhenReportingIsOn() throws Exception {
        ZTEStatistics.setReportUncaughtExceptions(true);
        // The thread dies with its exception, so the handler installed by the reporting switch
        // stores it. join guarantees the handler has run before the switch is turned off again.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("uncaught");
        });
        thread.start();
        thread.join();
        ZTEStatistics.setReportUncaughtExceptions(false);

        assertTrue(stored("exception").toString().contains("IllegalStateException: uncaught"));
    }

    @Test
    public void responseCodesDecideWhatIsKept() throws Exception {
        // At this point the only payload is the launch stored by init, so index 0 is its key.
        String launch = payloadKeys().get(0);
        prefs.edit().putString("payload-event-7", "not json").commit();
        String base = server.baseUrl();

        // 404: both kept, neither sent again in this run
        assertTrue(send(base.replace("/dcs/", "/none/")));
        assertEquals(2, payloadKeys().size());
        // no answer: kept, and the run stops with a failure
        StatsServer gone = new StatsServer(0);
        // Stopping the server right after it starts leaves a port with nothing listening, which
        // produces a connection failure.
        gone.stop();
        assertFalse(send(gone.baseUrl()));
        assertEquals(2, payloadKeys().size());
        // 500: kept, and the run stops with a failure
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        assertFalse(send("http://127.0.0.1:" + failing.getAddress().getPort() + "/dcs/"));
        failing.stop(0);
        assertEquals(2, payloadKeys().size());
        // 2xx deletes the launch, the stand-in's 400 deletes the unreadable payload
        assertTrue(send(base));
        assertTrue(payloadKeys().isEmpty());
        assertEquals(1, server.payloads().size());
        assertFalse(prefs.contains(launch));
    }

    @Test
    public void eventsAccumulateBesideTheEventSwitch() throws Exception {
        // The switch is set first to show that the events below are added without the switch being
        // cleared or changed.
        prefs.edit().putBoolean("appConfiguration.event_enabled", true).commit();

        ZTEStatistics.onEvent(app, "first");
        ZTEStatistics.onEvent(app, "second", "prop");

        JSONObject events = stored("event");
        // The two calls add to one stored event payload: count becomes "2", and the second call's
        // name sits at index 1 of Events.
        assertEquals("2", events.getString("count"));
        assertEquals("second", events.getJSONArray("Events").getJSONObject(1).getString("event"));
        assertTrue(prefs.getBoolean("appConfiguration.event_enabled", false));
    }

    @Test
    public void unreadableStoredRecordsWithoutPropsAreDropped() throws Exception {
        // clear also removes the launch stored in setUp, so the only payloads are the two
        // unreadable ones.
        prefs.edit().clear().putString("payload-launch-1", "not json").putString("payload-event-1", "not json").commit();

        // With a null first argument the record calls remove the unreadable stored payloads and
        // add nothing new, which leaves no payload keys.
        MetricAggregator.recordLaunch(null, MetricType.LAUNCH);
        MetricAggregator.recordEvent(null, MetricType.EVENT, "check");

        assertTrue(payloadKeys().isEmpty());
    }

    @Test
    public void initStoresTheDeviceIdsBesideAnAccount() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // GET_ACCOUNTS is added to the package's requested permissions so the account lookup at
        // init can see the account added below.
        List<String> permissions = new ArrayList<String>(Arrays.asList(info.requestedPermissions));
        permissions.add(Manifest.permission.GET_ACCOUNTS);
        info.requestedPermissions = permissions.toArray(new String[0]);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.org", "org.zx.authenticator.ztecloud"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // setUp has already initialised once, so the state is reset and init runs again with the
        // account and ANDROID_ID in place.
        StatsTestState.reset();
        ZTEStatistics.init(app, ConstantDefine.SendMode.ONLYBYSELF);

        assertEquals("a1b2c3d4e5f60718", StatisticsConfig.androidId);
        assertEquals(DeviceIdUtils.getWifiMac(app), StatisticsConfig.deviceMac);
    }

    @Test
    public void countCharCountsTheLastCharacterToo() {
        // The trailing separator is counted: "5;9;" holds two semicolons, and the last one is at
        // the very end.
        assertEquals(2, DeviceUtil.countChar("5;9;", ";"));
    }
}
