package com.talletia.eltalor.common.datatype;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.RadioButton;

import com.talletia.eltalor.R;
import com.talletia.eltalor.main.EltaLorApp;

/**
 * 查询周期
 */
public enum CheckPeriod {
    /**
     * The interval is in milliseconds. EVERY_FIVE_HOUR is 5*60*60*1000 = 18,000,000. EVERY_WEEK
     * is 7 days, or 604,800,000, which still fits in an int.
     */
    EVERY_TIME(0, R.id.every_time), EVERY_FIVE_HOUR(5 * 60 * 60 * 1000, R.id.every_time), 
    /**
     * The L suffix is needed: 30*86400000 = 2,592,000,000 overflows an int. The last value is
     * 90 days.
     */
    EVERY_WEEK(7 * 86400000, R.id.every_week), EVERY_MONTH(30 * 86400000L,
            R.id.every_month), EVETY_THREE_MONTH(3 * 30 * 86400000L, R.id.every_three_month);

    private long interval;
    private int viewId;

    private CheckPeriod(long interval, int viewId) {
        this.interval = interval;
        this.viewId = viewId;
    }

    public static CheckPeriod getDefault() {
        return EVERY_FIVE_HOUR;
    }

    public long getInterval() {
        return this.interval;
    }

    /**
     * viewId must exist in the activity's current layout, or findViewById returns null and
     * setChecked throws.
     */
    public void setRadioChecked(Activity context, boolean status) {
        RadioButton button = (RadioButton) context.findViewById(viewId);
        button.setChecked(status);
    }

    /**
     * Stores name(), so renaming a constant orphans saved values.
     */
    public void savePeriod() {
        SharedPreferences preference = EltaLorApp.getPreferences();
        Editor editor = preference.edit();
        editor.putString("ALIVE_UPDATE_PEROID_TYPE", this.name());
        editor.commit();
    }

}
