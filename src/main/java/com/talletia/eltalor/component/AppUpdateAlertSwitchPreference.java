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

    public AppUpdateAlertSwitchPreference(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public AppUpdateAlertSwitchPreference(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        Switch switch1 = (Switch)view.findViewById(R.id.custom_switch);
        if(switch1 != null)
        {
            // The listener is attached before the sync, so a change made by setChecked is written
            // back through it with the same value.
            SwitchCheckListener switchcheck = new SwitchCheckListener(this);
            switch1.setOnCheckedChangeListener(switchcheck);
            boolean flag = isChecked();
            switch1.setChecked(flag);
        }
    }

    /**
     * Does not call super, so clicking the row never toggles the switch. It only opens the
     * notification manager, and only while app update alerts are on.
     */
    @Override
    protected void onClick()
    {
        boolean flag = Settings2.getInstance().isAppUpdateAlert();
        if(flag)
        {
            Intent intent = new Intent();
            intent.setAction("com.talletia.eltalor.startAppNotificationManager");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = AppContext.getContext();
            context.startActivity(intent);
        }
    }
}
