/*
 * Starts ZpushService as a device would, from a boot broadcast and then a network broadcast, and
 * connects it to a PushServer. Tests then drive it with method-named intents through
 * onStartCommand. Each call's effect is checked in three places: the ZpushContentProvider rows,
 * the topics the server holds for client "zpushdevice", and the PUBLISH broadcasts the app sends
 * when messages arrive.
 */
package com.talletia.zpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.airpush.service.AirPushServiceTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.talletia.zpush.content.ZpushContentProvider;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class ZpushServiceTest {
	static final String APP = "com.example.news";
	PushServer server;
	Application app;
	ZpushService service;

	@Before
	public void setUp() throws Exception {
		server = new PushServer(1883);
		app = RuntimeEnvironment.getApplication();
		// ANDROID_ID becomes the client ID the service connects with, and bootConnectsWithDeviceId
		// reads it back from the server log.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "zpushdevice");
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		// The provider is registered under the authority that query() builds its URIs from.
		Robolectric.setupContentProvider(ZpushContentProvider.class, "com.talletia.zpush.pushprovider");
		// a boot broadcast starts the service; the network broadcast connects it
		new ZpushReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot broadcast only asks for the service to start, so the service is built from the
		// intent that request recorded.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ZpushService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(ZpushService.class, started).create().startCommand(0, 1).get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Tests start only after the connection is up, so their server-side checks do not race the
		// connect.
		await(() -> service.isConnectedToMqttServer());
	}

	@After
	public void tearDown() throws Exception {
		// The service is destroyed before the server stops, so its connection ends from the client
		// side.
		service.onDestroy();
		server.stop();
	}

	void call(String method, String... topics) {
		Intent intent = new Intent(app, ZpushService.class).putExtra("methodname", method).putExtra("appname", APP)
				.putExtra("regid", "r1").putExtra("topics", topics).putExtra("publishmsg", "hello");
		// startId 2 follows the 1 used in setUp. Every call carries the same appname and regid,
		// and only the method and topics change.
		service.onStartCommand(intent, 0, 2);
	}

	String query(String path) {
		// APP is passed as the selection, so each row asked for belongs to that app. The value
		// comes from the first column of the first row, or null if there is no row.
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.talletia.zpush.pushprovider/" + path), null, APP, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	Intent lastPublish() {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		// The scan runs from the end, so it finds the newest PUBLISH broadcast even when earlier
		// ones are still in the list.
		for (int i = intents.size() - 1; i >= 0; i--)
			if ("com.talletia.zpush.services.intent.PUBLISH".equals(intents.get(i).getAction()))
				return intents.get(i);
		return null;
	}

	@Test
	public void bootConnectsWithDeviceId() {
		assertTrue(server.log().contains("CONNECT zpushdevice"));
	}

	@Test
	public void registeredAppGetsItsTopicsMessagesUntilUndone() {
		call("register");
		call("subscribe", "sport", "weather");
		assertEquals("1", query("regStatus"));
		assertEquals("sport,weather", query("historyTopics"));
		assertEquals("r1", query("regId"));
		await(() -> server.topics("zpushdevice").size() == 2);

		// The server-side topic is APP + "/" + topic, and publish returns 1 because the device
		// subscribed to it.
		assertEquals(1, server.publish(APP + "/sport", "goal".getBytes()));
		await(() -> lastPublish() != null);
		assertTrue(lastPublish().hasCategory(APP));
		// The broadcast carries the topic without the app prefix, and the app name is carried as
		// the category.
		assertEquals("sport", lastPublish().getStringExtra("com.talletia.zpush.services.intent.PUBLISH_TOPIC"));
		assertEquals("goal", new String(lastPublish().getByteArrayExtra("com.talletia.zpush.services.intent.PUBLISH_MSG")));

		// the self test publishes through the server and hears it back
		call("self_publish", "weather");
		// The self test's message is the "hello" put into every call's intent, sent through the
		// server and then delivered back as a PUBLISH broadcast.
		await(() -> "hello".equals(new String(lastPublish().getByteArrayExtra("com.talletia.zpush.services.intent.PUBLISH_MSG"))));

		call("unsubscribe", "sport");
		assertEquals("weather", query("historyTopics"));
		await(() -> server.topics("zpushdevice").size() == 1);
		call("unregister");
		// unregister also drops "weather", the topic left by the unsubscribe, so the device holds
		// none.
		await(() -> server.topics("zpushdevice").isEmpty());
		assertEquals(null, query("regStatus"));
		// With no subscriber left, publish reaches nobody and returns 0.
		assertEquals(0, server.publish(APP + "/weather", "x".getBytes()));
	}
}
