/*
 * Checks FeedbackClient against a signed-in AccountService that the shadow application binds for
 * the service's action. openFeedback must start a browser view whose clientinfo parameter decrypts
 * to the account details and must log none of them in plain form. It must also leave no new
 * "Timer-" thread running, and show a failure toast when no activity can take the intent. Because
 * the intent may arrive from another thread, each test idles the main looper and then polls.
 */
package com.talletia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.auth.service.AccountService;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackClientTest {
    private Application app;

    /**
     * Registers the service and its intent filter, then ties the component to this instance's
     * binder so a bind by the client reaches the signed-in account.
     */
    @Before
    public void bindAccountStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AccountService service = Robolectric.setupService(AccountService.class);
        AccountService.signIn(service, "13800000000", "user@example.org", "uid-7");
        ComponentName name = new ComponentName(app, AccountService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(AccountService.ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
    }

    /**
     * Calls the probe up to 100 times, 50 ms apart (about 5 s), returning the first non-null value
     * or null when time runs out.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void opensBrowserWithEncryptedClientInfo() throws Exception {
        new FeedbackClient(app, "http://127.0.0.1/feedback/").openFeedback();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = await(() -> shadowOf(app).getNextStartedActivity());

        assertNotNull(browser);
        assertEquals("com.ume.browser", browser.getPackage());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // clientinfo is URL-safe Base64 of a DES/ECB/PKCS5Padding ciphertext of a JSON object; the
        // test decrypts it with the key below and reads the fields.
        String clientInfo = browser.getData().getQueryParameter("clientinfo");
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes())));
        byte[] cipherText = android.util.Base64.decode(clientInfo, android.util.Base64.URL_SAFE);
        JSONObject device = new JSONObject(new String(des.doFinal(cipherText)));
        assertEquals("13800000000", device.getString("account"));
        assertEquals("uid-7", device.getString("uid"));
        // The JSON also carries the SDK version "2.0.6".
        assertEquals("2.0.6", device.getString("sdkVer"));
    }

    @Test
    public void logsNoPlainClientInfo() throws Exception {
        new FeedbackClient(app, "http://127.0.0.1/feedback/").openFeedback();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(await(() -> shadowOf(app).getNextStartedActivity()));

        // Every message logged under "FeedbackSDK" is searched for the account number and uid.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeedbackSDK")) {
            assertFalse(item.msg, item.msg.contains("13800000000") || item.msg.contains("uid-7"));
        }
    }

    @Test
    public void waitingForTheAccountLeavesNoThreadBehind() throws Exception {
        // Threads alive before the call, so only threads started by openFeedback are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new FeedbackClient(app, "http://127.0.0.1/feedback/").openFeedback();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(await(() -> shadowOf(app).getNextStartedActivity()));
        // past the time a failure toast would show
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The probe returns null while any new thread whose name starts with "Timer-" is still
        // alive, so the assertion fails if one remains after about 5 s.
        assertNotNull(await(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                    return null;
                }
            }
            return true;
        }));
    }

    @Test
    public void toastsFailureWhenNoBrowser() throws Exception {
        // With activity checking on, startActivity throws when no activity resolves the intent,
        // which takes the client down its failure path.
        shadowOf(app).checkActivities(true);
        // The one-argument constructor, so whatever default address it uses is never opened.
        new FeedbackClient(app).openFeedback();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast text must match exactly, including its spacing and wording.
        assertEquals("Sorry,feedback failed,please installed or enabled browser app and try again!",
                await(ShadowToast::getTextOfLatestToast));
    }
}
