/*
 * Drives the auto-check settings screen through Robolectric and reads the "AppKeeper" preferences
 * to see what each click stores. One test clicks network and period radio buttons and checks the
 * stored strings after each click. It then leaves with back, expecting RESULT_OK and
 * IS_DATA_CHANGED, and reopens the screen to see the choices restored. The other test flips the
 * action-bar switch off and on, checking the stored flag and that every option button is disabled
 * and enabled with it.
 */
package com.talletia.eltalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.Switch;

import com.talletia.eltalor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoCheckSettingTest {

    /**
     * Opens the same preferences file the screen writes, so asserts read stored values directly
     * instead of going through the activity.
     */
    private static SharedPreferences keeper() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppKeeper", Context.MODE_PRIVATE);
    }

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void optionsAreStoredAndSurviveReopening() {
        AutoCheckSetting activity = Robolectric.setupActivity(AutoCheckSetting.class);
        // With nothing stored yet, the screen checks only_wifi and every_time by default.
        assertTrue(checked(activity, R.id.only_wifi));
        assertTrue(checked(activity, R.id.every_time));
        activity.findViewById(R.id.wifi_and_data).performClick();
        activity.findViewById(R.id.every_month).performClick();
        assertEquals("WIFI_AND_DATA", keeper().getString("ALIVE_UPDATE_NETWORK_TYPE", null));
        assertEquals("EVERY_MONTH", keeper().getString("ALIVE_UPDATE_PEROID_TYPE", null));
        activity.findViewById(R.id.every_time).performClick();
        assertEquals("EVERY_TIME", keeper().getString("ALIVE_UPDATE_PEROID_TYPE", null));
        // This last click is not asserted against the preferences; the reopened screen showing
        // every_three_month proves it was stored too.
        activity.findViewById(R.id.every_three_month).performClick();

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("IS_DATA_CHANGED", false));

        // A second instance reads the choices back from the preferences; nothing is clicked in it,
        // so back must return RESULT_CANCELED.
        AutoCheckSetting reopened = Robolectric.setupActivity(AutoCheckSetting.class);
        assertTrue(checked(reopened, R.id.wifi_and_data));
        assertTrue(checked(reopened, R.id.every_three_month));
        reopened.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reopened).getResultCode());
    }

    @Test
    public void switchStoresAutoCheckAndDisablesEveryOption() {
        AutoCheckSetting activity = Robolectric.setupActivity(AutoCheckSetting.class);
        // The switch is the action bar's custom view, not part of the layout, so findViewById
        // would not find it; it starts on, so this first click turns auto-check off.
        Switch autoCheck = (Switch) activity.getActionBar().getCustomView();
        autoCheck.performClick();
        // The default is true, so this passes only if false was really written.
        assertFalse(keeper().getBoolean("IS_AUTO_CHECK_OPENED", true));
        for (int id : new int[] {R.id.only_wifi, R.id.wifi_and_data, R.id.every_time, R.id.every_week,
                R.id.every_month, R.id.every_three_month}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        autoCheck.performClick();
        // The default is false here for the same reason.
        assertTrue(keeper().getBoolean("IS_AUTO_CHECK_OPENED", false));
        assertTrue(activity.findViewById(R.id.every_week).isEnabled());
    }
}
