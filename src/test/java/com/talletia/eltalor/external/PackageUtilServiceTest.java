/*
 * Checks the two guards around PackageUtilService. Requests with a wrong or absent password
 * produce no broadcast, and the manifest entry for the service requires a permission whose
 * protection level is signature. Both tests read Robolectric's application: its broadcast log and
 * its package manager.
 */
package com.talletia.eltalor.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilServiceTest {
    /** The password check stays in force: a request with another password or none is refused, and no result is sent. */
    @Test
    public void requestWithoutRightPasswordDoesNothing() {
        PackageUtilService service = Robolectric.buildIntentService(PackageUtilService.class).create().get();
        // One install with a guessed password and one uninstall with no password at all. Both must
        // be dropped before any result broadcast is sent.
        service.onHandleIntent(new Intent("com.talletia.eltalor.install.package2").putExtra("packageName", "com.example.caller")
                .putExtra("password", "guess").putExtra("path", "/sdcard/a.apk"));
        service.onHandleIntent(new Intent("com.talletia.eltalor.uninstall.package2").putExtra("packageName", "com.example.caller")
                .putExtra("targetPckg", "com.example.game"));

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    /** Only apps signed with the app's own key may start the service: it asks for a signature-level permission. */
    @Test
    public void serviceTakesOnlySameSignatureCallers() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Reads the permission attribute the manifest sets on the service. If it is absent,
        // String.valueOf turns the null into the text "null", so the lookup fails instead of
        // passing null on.
        String permission = pm.getServiceInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), PackageUtilService.class), 0).permission;

        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, pm.getPermissionInfo(String.valueOf(permission), 0).protectionLevel);
    }
}
