/*
 * Switch setting for automatic updates that starts on when the device is online, the market
 * package can be launched, or the default enables it. Every state change goes through setEnabled,
 * which also registers the app for push when the switch is on and the device counts as sold.
 */
package com.talletia.eltalor.main;

import com.airpush.AirPushClient;
import com.talletia.eltalor.selfupdate.DeviceSoldChecker;
import com.talletia.device.NetworkStatus;
import com.talletia.framework.core.AppContext;
import com.talletia.framework.settings.SwitchSetting;
import com.talletia.util.CommonUtil;

class AutoUpdateSwitch extends SwitchSetting {

    public AutoUpdateSwitch(String name) {
        super(name);

        boolean online = NetworkStatus.isOnline();

        boolean marketLaunchable = CommonUtil.canLaunch(AppContext.getMarketPackage());
        boolean enabled = isEnabledByDefault();

        // Because this calls the overridden setEnabled, the push registration check already runs
        // inside the constructor.
        this.setEnabled( online || marketLaunchable || enabled);
    }

    private void registerIfEnabled(boolean enabled) {
        if (enabled && DeviceSoldChecker.isDeviceSold()) {
            AirPushClient.getInstance().registerApp(EltaLorApp.getInstance());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        registerIfEnabled(enabled);
    }

}
