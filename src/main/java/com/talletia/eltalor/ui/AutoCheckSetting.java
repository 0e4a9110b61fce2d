/*
 * Settings screen for automatic update checks: an action-bar switch turns checking on or off, and
 * two radio groups choose the network type and the check period. initViews restores the stored
 * network type and period into the radios, initActionBarSwitch restores the switch and enables or
 * disables the options to match, and only then are the radio listeners attached, so restoring
 * state does not write preferences back. Any radio change writes its preference at once and sets
 * dataChanged, which onBackPressed reports to the caller as RESULT_OK with an extra.
 */
package com.talletia.eltalor.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.datatype.CheckPeriod;
import com.talletia.eltalor.common.datatype.NetworkType;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import eltalor.BuildInfo;

public class AutoCheckSetting extends Activity implements RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "AutoCheckSetting";

	private RadioGroup networkGroup;
	private RadioGroup periodGroup;
	private RadioButton onlyWifiButton;
	private RadioButton wifiAndDataButton;
	private Switch autoCheckSwitch;
	/**
	 * Set by any radio change, even one whose id matches no case, and never cleared; it decides
	 * the result returned on back.
	 */
	boolean dataChanged = false;

	private void initViews() {
		setContentView(R.layout.auto_check_setting);
		networkGroup = (RadioGroup) findViewById(R.id.net_work_setting);
		periodGroup = (RadioGroup) findViewById(R.id.peroid_setting);
		onlyWifiButton = (RadioButton) findViewById(R.id.only_wifi);
		wifiAndDataButton = (RadioButton) findViewById(R.id.wifi_and_data);
		// update the State
		if (EltaLorApp.getNetworkType() == NetworkType.WIFI_ONLY)
			onlyWifiButton.setChecked(true);
		else
			wifiAndDataButton.setChecked(true);
		// Runs before the group listeners are attached in onCreate, so checking the stored
		// period's radio does not save it again.
		checkStoredPeriod();

	}

	final void applyAutoCheck(boolean checked) {
		if (checked) {
			setOptionsEnabled(true);
		} else {
			setOptionsEnabled(false);
		}
	}

	private void initActionBarSwitch() {
		autoCheckSwitch = new Switch(this);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layout.setMargins(0, 0, 20, 0);
		actionBar.setCustomView(autoCheckSwitch, layout);

		// With no stored value, the switch defaults to whether BuildInfo reports the model as
		// supported.
		boolean autoCheckStatus = EltaLorApp.getPreferences().getBoolean(
				"IS_AUTO_CHECK_OPENED", BuildInfo.isModelSupported());
		autoCheckSwitch.setChecked(autoCheckStatus);
		// Applied by hand because the change listener is attached only afterwards and does not
		// fire for this initial setChecked.
		applyAutoCheck(autoCheckStatus);
		// set listener to control the options
		autoCheckSwitch.setOnCheckedChangeListener(new AutoCheckChangeListener(
				this));
	}

	void checkStoredPeriod() {
		CheckPeriod checkPeriod = EltaLorApp.getPeriodType();
		checkPeriod.setRadioChecked(this, true);
	}

	/**
	 * ViewGroup.setEnabled does not cascade to children, which is why the network and period
	 * buttons are also set one by one.
	 */
	public void setOptionsEnabled(boolean enable) {
		networkGroup.setEnabled(enable);
		periodGroup.setEnabled(enable);
		onlyWifiButton.setEnabled(enable);
		wifiAndDataButton.setEnabled(enable);
		// Period radios are covered by child index, so every child of the group is switched, not
		// only named buttons.
		for (int i = 0; i < periodGroup.getChildCount(); i++) {
			periodGroup.getChildAt(i).setEnabled(enable);
		}
	}

	@Override
	public void onBackPressed() {
		// Without changes the caller gets RESULT_CANCELED and no extra; setResult has to come
		// before super.onBackPressed, which finishes the activity.
		if (dataChanged) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra(SettingActivity.DATA_CHANGED_EXTRA, dataChanged);
			setResult(RESULT_OK, resultIntent);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Both groups share this listener, so ids from either group are matched in one switch;
		// network choices store the enum name under ALIVE_UPDATE_NETWORK_TYPE with a blocking
		// commit, and period choices go through CheckPeriod.savePeriod.
		switch (checkedId) {
		case R.id.only_wifi:
			EltaLorApp
					.getPreferences()
					.edit()
					.putString(
							"ALIVE_UPDATE_NETWORK_TYPE",
							NetworkType.WIFI_ONLY.name()).commit();
			LogUtil.info(TAG, "R.id.only_wifi");
			break;
		case R.id.wifi_and_data:
			EltaLorApp
					.getPreferences()
					.edit()
					.putString(
							"ALIVE_UPDATE_NETWORK_TYPE",
							NetworkType.WIFI_AND_DATA.name()).commit();
			LogUtil.info(TAG, "R.id.wifi_and_data");
			break;
		case R.id.every_time:
			CheckPeriod.EVERY_TIME.savePeriod();
			LogUtil.info(TAG, "R.id.every_time");
			break;
		case R.id.every_week:
			CheckPeriod.EVERY_WEEK.savePeriod();
			LogUtil.info(TAG, "R.id.every_week");
			break;
		case R.id.every_month:
			CheckPeriod.EVERY_MONTH.savePeriod();
			LogUtil.info(TAG, "R.id.every_month");
			break;
		case R.id.every_three_month:
			CheckPeriod.EVETY_THREE_MONTH.savePeriod();
			LogUtil.info(TAG, "R.id.every_three_month");
			break;

		default:
			break;
		}
		dataChanged = true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.auto_check_setting);
		setTitle(getString(R.string.auto_detective));
		initViews();
		// Comes after initViews because applyAutoCheck enables or disables the radio fields that
		// initViews fills.
		initActionBarSwitch();
		if (null != networkGroup)
			networkGroup.setOnCheckedChangeListener(this);
		if (null != periodGroup)
			periodGroup.setOnCheckedChangeListener(this);

	}

}
