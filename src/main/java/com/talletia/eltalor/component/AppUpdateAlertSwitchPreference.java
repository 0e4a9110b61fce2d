/*
 * A settings switch whose layout may hold its own Switch widget. Binding links that widget back to
 * the preference through SwitchCheckListener. Tapping the row opens a notification-manager screen
 * by intent action, but only while the app-update alert setting is on.
 */
package com.talletia.eltalor.component;

import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.talletia.eltalor.R;
import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.config.Settings2;

public class AppUpdateAlertSwitchPreference extends SwitchPreference
{

    public AppUpdateAlertSwitchPreference(Context context)
    {
        super(context);
    }

    public AppUpdateAlertSwitchPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AppUpdateAlertSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        // Layouts without this id skip the wiring instead of failing.
        Switch customSwitch = view.findViewById(R.id.custom_switch);
        if(customSwitch != null)
        {
            // The listener is attached before setChecked, so if the widget's state differs,
            // setting it here calls back into this preference with the same value.
            customSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));
            customSwitch.setChecked(isChecked());
        }
    }

    @Override
    protected void onClick()
    {
        // onClick does not call super, so tapping the row never toggles the checked state; only
        // the inner widget changes it.
        if(Settings2.getInstance().isAppUpdateAlert())
        {
            Intent intent = new Intent();
            intent.setAction("com.talletia.eltalor.startAppNotificationManager");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }
}
