/*
 * Checks the main settings screen with Robolectric, reading the "AppKeeper" preferences it writes.
 * The tests verify that the launcher intent resolves to this activity and that the auto-check
 * switch stores its flag. They also cover which rows start which screens, that only an OK result
 * with IS_DATA_CHANGED reloads the shown settings, and that the business WLAN item turns off at
 * once but turns on only after a confirming dialog.
 */
package com.talletia.eltalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.view.AllowBussinessWLanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SharedPreferences keeper() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppKeeper", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherOpensOnSettingsAndSwitchStoresAutoCheck() {
        // A launcher intent limited to the app's package; the first activity it resolves to must
        // be SettingActivity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SettingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("Check now", ((TextView) activity.findViewById(R.id.check_immediate)).getText().toString());
        Switch detective = (Switch) activity.findViewById(R.id.detective_state);
        // With empty preferences the switch starts on.
        assertTrue(detective.isChecked());
        detective.performClick();
        // The opposite default makes each assert pass only if the value was really written.
        assertFalse(keeper().getBoolean("IS_AUTO_CHECK_OPENED", true));
        detective.performClick();
        assertTrue(keeper().getBoolean("IS_AUTO_CHECK_OPENED", false));
    }

    @Test
    public void rowsOpenTheirScreensAndResultReloads() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.help).performClick();
        // Help is started with plain startActivity, while the auto-check row uses
        // startActivityForResult, so each is read from a different shadow queue.
        assertEquals(HelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.auto_detective_layout).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(AutoCheckSetting.class.getName(), started.intent.getComponent().getClassName());

        // Preferences are changed behind the screen's back so a reload shows up as new text and
        // switch state.
        keeper().edit().putString("ALIVE_UPDATE_NETWORK_TYPE", "WIFI_AND_DATA").putBoolean("IS_AUTO_CHECK_OPENED", false).commit();
        // A cancelled result must not reload, so the old "Wi-Fi only" text stays.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Wi-Fi only", ((TextView) activity.findViewById(R.id.detective_network)).getText().toString());
        // Only RESULT_OK with IS_DATA_CHANGED reloads, picking up both the network text and the
        // switch now turned off.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("IS_DATA_CHANGED", true));
        assertEquals("Wi-Fi and mobile data", ((TextView) activity.findViewById(R.id.detective_network)).getText().toString());
        assertFalse(((Switch) activity.findViewById(R.id.detective_state)).isChecked());
    }

    @Test
    public void businessWlanItemTurnsOffAtOnceAndOnAfterConfirm() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        AllowBussinessWLanItem item = (AllowBussinessWLanItem) activity.findViewById(R.id.allowBussinessWLanItem);
        // Turning the item off stores false at once, with no dialog.
        item.performClick();
        assertFalse(keeper().getBoolean("ALLOW_BUSSINESS_WLAN", true));
        // Turning it on only opens a dialog; true is stored after its positive button.
        item.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog button run before the preference is read.
        ShadowLooper.idleMainLooper();
        assertTrue(keeper().getBoolean("ALLOW_BUSSINESS_WLAN", false));
    }
}
