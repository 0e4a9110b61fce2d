/*
 * Exercises PushMessageReceiver both end to end and on its own. The first test connects
 * AirPushService to a PushServer on a fixed port, lets the app subscribe its topic and waits for a
 * published message to reach a PushListener. The second calls onReceive directly on its own thread
 * to check that a dispatch finishes when a listener is added from elsewhere during it. setUp
 * grants phone-state access and fixes the device ID before AppContext.init, because the IMEI goes
 * into the app's topic.
 */
package com.talletia.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.airpush.service.AirPushServiceTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.airpush.AirPushClient;
import com.airpush.service.AirPushService;
import com.talletia.sdk.core.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageReceiverTest {
	/**
	 * The receiver reads the message bytes from the extra named PUBLISH + "_MSG", as the second
	 * test shows.
	 */
	static final String PUBLISH = "com.talletia.zpush.services.intent.PUBLISH";
	final List<String> received = new ArrayList<>();
	Application app;
	PushListener listener;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		// Constants reads the IMEI once per run: the same test IMEI as UpdateClientTest
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("864000000000001");
		AppContext.init(app);
	}

	@Test
	public void appSubscribesItsTopicAndHearsPublishedMessages() throws Exception {
		// Port 1883 is fixed, so only one PushServer can run at a time. ZpushServiceTest uses the
		// same port.
		PushServer server = new PushServer(1883);
		try {
			// the manifest names the receiver; Robolectric does not register manifest receivers here, so it is registered as declared
			Intent publish = new Intent(PUBLISH).addCategory(app.getPackageName());
			assertEquals(PushMessageReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(publish, 0).get(0).activityInfo.name);
			// The filter lists the same actions and the app-package category, so the receiver gets
			// the service's subscribe requests as well as published messages.
			IntentFilter filter = new IntentFilter(PUBLISH);
			filter.addAction("com.talletia.zpush.services.intent.SUBSCRIBE");
			filter.addAction("com.talletia.zpush.services.intent.SUBSCRIBE_STATE");
			filter.addCategory(app.getPackageName());
			app.registerReceiver(new PushMessageReceiver(), filter);
			// as on the phone, the app's bind starts the service: the app holds the binder before the service connects and asks it to subscribe
			ServiceController<AirPushService> controller = Robolectric.buildService(AirPushService.class);
			AirPushService service = controller.get();
			// bindService to AirPushService now returns this service's binder, so registerApp can
			// bind before the service is created.
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AirPushService.class), service.onBind(null));
			AirPushClient.getInstance().registerApp(app);
			// Idling the main looper delivers the bind callback, so the app holds the binder
			// before create lets the service connect.
			shadowOf(Looper.getMainLooper()).idle();
			controller.create();
			// The listener is only constructed and kept in a field. The test relies on
			// construction alone to attach it to the receiver.
			listener = new PushListener() {
				public void onMessage(PushMessage message) {
					received.add(new String(message.getData()));
				}
			};
			// after the connect the service asks apps to subscribe; this app subscribes its IMEI
			String topic = app.getPackageName() + "/864000000000001";
			// publish returns the number of subscribers reached, so retrying until it returns 1
			// also waits for the subscription to be in place.
			await(() -> server.publish(topic, "{\"push_type\":9,\"push_body\":{}}".getBytes()) == 1);
			await(() -> received.size() == 1);
			assertEquals("{\"push_type\":9,\"push_body\":{}}", received.get(0));
			// Disconnecting before the finally block stops the server ends the client's connection
			// first.
			service.getClient().disconnect();
		} finally {
			server.stop();
		}
	}

	@Test
	public void dispatchEndsWhenAnotherThreadAddsAListener() throws Exception {
		listener = new PushListener() {
			public void onMessage(PushMessage message) {
				received.add(new String(message.getData()));
				// another thread adds a listener while this message is dispatched
				Thread adder = new Thread(() -> new PushListener() {
					public void onMessage(PushMessage message) {
					}
				});
				adder.start();
				try {
					// The join is bounded at 500 ms, so onMessage returns even if the adder is
					// blocked until the dispatch ends.
					adder.join(500);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
		Thread dispatch = new Thread(() -> new PushMessageReceiver().onReceive(app, new Intent(PUBLISH).putExtra(PUBLISH + "_MSG", "m".getBytes())));
		// As a daemon, a dispatch that never ends cannot keep the JVM alive after the test fails.
		dispatch.setDaemon(true);
		dispatch.start();
		dispatch.join(3000);
		assertFalse("the dispatch never ends", dispatch.isAlive());
		// Exactly one entry shows the message reached the first listener once and was not
		// dispatched again.
		assertEquals(Arrays.asList("m"), received);
	}
}
