/*
 * Runs the push service under Robolectric against a real PushServer shared by the whole class.
 * setUp creates the service, makes binds resolve to it, registers the app and waits for the link;
 * tearDown drops it. Tests drive the service with request bundles through AirPushClient and check
 * its broadcasts, stored preferences, notifications and the server's log and topics, idling the
 * main looper in await so posted work runs.
 */
package com.airpush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.airpush.AirPushClient;
import com.airpush.util.PushPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class AirPushServiceTest {
	/**
	 * This package name is both the registering app and the prefix of its server topics, as in APP
	 * + "/offers".
	 */
	static final String APP = "com.talletia.eltalor";
	static PushServer server;
	Application app;
	AirPushService service;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server for all tests; its log and subscriptions pile up across them, which is why
		// clientId takes the latest CONNECT line.
		server = new PushServer(1883);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		// Only onCreate runs here; binding is wired up by hand on the next line.
		service = Robolectric.buildService(AirPushService.class).create().get();
		// Any bindService call for AirPushService now gets this instance's binder, so the client
		// talks to the service under test rather than a new one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AirPushService.class), service.onBind(null));
		AirPushClient.getInstance().registerApp(app);
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> service.getClient().isConnected());
	}

	@After
	public void tearDown() {
		// Each test builds its own service, so the old one's link is closed before the next one
		// connects.
		service.getClient().disconnect();
	}

	/** Idles the main looper until the condition holds, for up to 10 s. */
	public static void await(BooleanSupplier condition) {
		// The condition is tried before the deadline, so one that already holds returns at once;
		// otherwise each round idles the main looper and sleeps 20 ms so network threads can
		// progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	Intent lastBroadcast(String action) {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		// Scans newest first, so the most recent broadcast with the action wins; null when none
		// was sent.
		for (int i = intents.size() - 1; i >= 0; i--)
			if (action.equals(intents.get(i).getAction()))
				return intents.get(i);
		return null;
	}

	/**
	 * topics may be null, as for "connect"; the request's int result is ignored by every test.
	 */
	int request(String method, String[] topics) {
		Bundle bundle = new Bundle();
		bundle.putString("methodname", method);
		bundle.putString("appname", APP);
		bundle.putStringArray("topic", topics);
		return AirPushClient.getInstance().request(app, bundle);
	}

	@Test
	public void connectReachesServerAndAsksAppsToSubscribe() {
		// the phone model was reported once, as a subscription, before this disconnect
		await(() -> !PushPreferences.INSTANCE.getModel().isEmpty());
		// Dropped after the model report, so the reconnect below is what must ask apps to
		// subscribe again.
		service.getClient().disconnect();
		// Cleared so only a SUBSCRIBE broadcast sent after this request can satisfy the wait.
		shadowOf(app).clearBroadcastIntents();
		request("connect", null);
		await(() -> service.getClient().isConnected() && lastBroadcast("com.talletia.zpush.services.intent.SUBSCRIBE") != null);
		assertTrue(server.log().stream().anyMatch(l -> l.startsWith("CONNECT ")));
	}

	@Test
	public void subscribeStoresTopicsAndReportsState() {
		request("subscribe", new String[] {"news", "sport"});
		// each topic's success is stored, then broadcast: wait for both broadcasts
		await(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.talletia.zpush.services.intent.SUBSCRIBE_STATE".equals(i.getAction())).count() == 2);
		assertEquals(2, PushPreferences.INSTANCE.getString(APP).split(",").length);
		Intent state = lastBroadcast("com.talletia.zpush.services.intent.SUBSCRIBE_STATE");
		// 0 is the success code here; the duplicate subscribe below reports 3.
		assertEquals(0, state.getIntExtra("com.talletia.zpush.services.intent.SUBSCRIBE_CODE", -1));
		assertTrue(state.hasCategory(APP));
		String clientId = clientId();
		// Server topics are JSON strings naming the app topic in an AppValue field, so both topics
		// must appear among this client's.
		assertEquals(2, server.topics(clientId).stream().filter(t -> t.contains("\"AppValue\":\"news\"") || t.contains("\"AppValue\":\"sport\"")).count());
		// a second subscribe of the same topics is refused as duplicate
		request("subscribe", new String[] {"news"});
		await(() -> lastBroadcast("com.talletia.zpush.services.intent.SUBSCRIBE_STATE").getIntExtra("com.talletia.zpush.services.intent.SUBSCRIBE_CODE", -1) == 3);
	}

	String clientId() {
		// Takes the last CONNECT line, since earlier tests and reconnects left their own; get
		// throws if there is none.
		String line = server.log().stream().filter(l -> l.startsWith("CONNECT ")).reduce((a, b) -> b).get();
		return line.substring("CONNECT ".length());
	}

	@Test
	public void pushedMessagesBecomeNotificationsOrBroadcasts() {
		request("subscribe", new String[] {"offers"});
		await(() -> PushPreferences.INSTANCE.getString(APP).contains("offers"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// packageName picks the app whose launch intent the notification opens.
		String body = "\"content_title\":\"T\",\"content_info\":\"I\",\"packageName\":\"" + APP + "\"";

		// publish returns a count: 1 while the subscription stands, 0 once it is removed, as in
		// unsubscribeRemovesTopicOnBothSides.
		assertEquals(1, server.publish(APP + "/offers", ("{\"push_type\":2,\"push_body\":{" + body + "}}").getBytes()));
		await(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent launch = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(APP, launch.getComponent().getPackageName());

		// push_type 4 carries its own action, extras and data; "n:INT" arrives as the int extra n.
		server.publish(APP + "/offers", ("{\"push_type\":4,\"push_body\":{" + body + ",\"action\":\"a.b.SHOW\",\"extras\":{\"n:INT\":5},\"data\":\"x://y\"}}").getBytes());
		await(() -> "a.b.SHOW".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getAction()));
		Intent custom = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(5, custom.getIntExtra("n", 0));
		assertEquals("x://y", custom.getDataString());

		// push_type 9 is delivered as a PUBLISH broadcast with the app as category, the topic
		// without its "APP/" prefix and the payload bytes unchanged.
		server.publish(APP + "/offers", "{\"push_type\":9,\"push_body\":{}}".getBytes());
		await(() -> lastBroadcast("com.talletia.zpush.services.intent.PUBLISH") != null);
		Intent publish = lastBroadcast("com.talletia.zpush.services.intent.PUBLISH");
		assertTrue(publish.hasCategory(APP));
		assertEquals("offers", publish.getStringExtra("com.talletia.zpush.services.intent.PUBLISH_TOPIC"));
		assertEquals("{\"push_type\":9,\"push_body\":{}}", new String(publish.getByteArrayExtra("com.talletia.zpush.services.intent.PUBLISH_MSG")));

		// an installed package with no launcher activity still gets its notification, with no content intent
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = "com.example.nolauncher";
		noLauncher.applicationInfo = new ApplicationInfo();
		noLauncher.applicationInfo.packageName = noLauncher.packageName;
		shadowOf(app.getPackageManager()).installPackage(noLauncher);
		server.publish(APP + "/offers", ("{\"push_type\":2,\"push_body\":{\"content_title\":\"N\",\"content_info\":\"I\",\"packageName\":\"com.example.nolauncher\"}}").getBytes());
		// The wait ends when index 0 shows this push's title, taken from content_title.
		await(() -> "N".equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
		assertEquals(null, shadowOf(nm).getAllNotifications().get(0).contentIntent);
	}

	@Test
	public void savedValuesOutliveTheNextStart() throws Exception {
		PushPreferences.INSTANCE.setString(APP, "news");
		// the next start sets the prefs up again
		PushPreferences.INSTANCE.init(app);
		String saved = new String(Files.readAllBytes(new File(PushPreferences.dataDir, "zpush.xml").toPath()), "UTF-8");
		assertTrue(saved.contains("news"));
		// A second init must keep both the value set above and the broker_url entry in the file
		// rather than rewrite it.
		assertTrue(saved.contains("broker_url"));
	}

	@Test
	public void unsubscribeRemovesTopicOnBothSides() {
		request("subscribe", new String[] {"weather"});
		await(() -> PushPreferences.INSTANCE.getString(APP).contains("weather"));
		request("unsubscribe", new String[] {"weather"});
		await(() -> !PushPreferences.INSTANCE.getString(APP).contains("weather"));
		// Removal must reach the server too: no topic of this client still names weather, and
		// publishing to it counts 0.
		assertFalse(server.topics(clientId()).stream().anyMatch(t -> t.contains("\"AppValue\":\"weather\"")));
		assertEquals(0, server.publish(APP + "/weather", "{}".getBytes()));
	}

	@Test
	public void pingAlarmGetsAnswer() {
		// Counted first because PINGREQ lines from earlier activity stay in the shared log.
		int before = (int) server.log().stream().filter(l -> l.startsWith("PINGREQ")).count();
		// The ping alarm's broadcast action, sent directly instead of waiting for the alarm.
		app.sendBroadcast(new Intent("AirPush.Ping.Monitor"));
		await(() -> server.log().stream().filter(l -> l.startsWith("PINGREQ")).count() > before);
		// the answer releases the wake lock taken for the ping, and the link stays up
		await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(service.getClient().isConnected());
	}
}
