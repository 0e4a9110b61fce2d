/*
 * Runs with a plain Application under Robolectric and sets the test device id before
 * AppContext.init. It then passes the manager's addListener and a notifyListeners call for one
 * task to addWhileNotifying, the helper DownloadManagerTest uses, so both managers face the same
 * check of a listener added during notification.
 */
package com.talletia.app.core.install;

import static com.talletia.f.c.download.DownloadManagerTest.addWhileNotifying;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.talletia.sdk.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallManagerTest {

    @Test
    public void listenerAddedWhileAnInstallNotifiesWaitsForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Constants reads the IMEI once per run: the same test IMEI as UpdateClientTest
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("864000000000001");
        AppContext.init(app);
        InstallManager manager = new InstallManager();
        InstallTask task = new InstallTask(2, "com.example.game", "/data/game.apk");
        addWhileNotifying(manager::addListener, () -> manager.notifyListeners(task));
    }
}
