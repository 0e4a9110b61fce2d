/*
 * Settings screen for automatic update checks. onCreate inflates the layout, and initViews wires
 * each row. The switch and the network label load from shared preferences. The check now button
 * runs checkNetworkThenUpdate, which opens the update center when the network strategy reports a
 * positive state code and otherwise shows one of three dialogs. The auto check screen is opened
 * for a result, so onActivityResult can reload the switch and the label it may have changed.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talletia.eltalor.EltaLorConfig;
import eltalor.BuildInfo;
import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.datatype.NetworkType;
import com.talletia.eltalor.common.network.NetworkChecker;
import com.talletia.eltalor.common.network.NetworkState;
import com.talletia.eltalor.common.view.AllowBussinessWLanItem;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

public class SettingActivity extends Activity {

	/**
	 * Boolean result extra; onActivityResult reloads the label and switch only when it is true on
	 * an OK result.
	 */
	public static final String DATA_CHANGED_EXTRA = "IS_DATA_CHANGED";
	/**
	 * Request code that SettingAutoCheckClickListener passes to startActivityForResult.
	 */
	static final int REQUEST_AUTO_CHECK = 1;

	private Switch detectiveSwitch;

	private View autoDetectiveLayout;

	private View checkImmediateButton;

	/**
	 * Package visible so that WlanAllowConfirmListener can store the user's WLAN choice on it.
	 */
	AllowBussinessWLanItem allowWlanItem;

	private View helpView;
	private View footerView;
	
	private TextView networkTypeText;

	private TextView detailText;
	
	/**
	 * handle different connected network types
	 * 
	 * @param networkStatus
	 *            a state whose code is not positive
	 */
	private void handleNetworkStatus(NetworkState networkStatus) {
		// A data network asks before going on, a disallowed business WLAN asks for charge consent,
		// and every other state falls through to the no network dialog.
		switch (networkStatus) {
		case DATA_NETWORK_CONNECTED:
			showDataNetworkDialog();
			break;
		case BUSSINESS_WLAN_CONNECTED_NOT_ALLOWED:
			showWlanChargeDialog();
			break;
		default:
			showNoNetworkDialog();
			break;
		}
	}

	/**
	 * called by Switch.OnCheckedChangeListener
	 * 
	 * @param changedTo
	 *            new state of the switch
	 */
	void saveAutoCheckSetting(boolean changedTo) {
		// commit() writes synchronously. initDetectiveSwitch and onActivityResult read the same
		// key.
		SharedPreferences preferences = EltaLorApp.getPreferences();
		preferences.edit().putBoolean("IS_AUTO_CHECK_OPENED",
				changedTo).commit();
	}

	private void applyAutoCheckState(boolean networkActive) {
		// The click listener is attached in both cases; only the enabled flag depends on
		// networkActive.
		autoDetectiveLayout
				.setOnClickListener(new SettingAutoCheckClickListener(this));
		autoDetectiveLayout.setEnabled(networkActive);
	}

	private void initViews() {
		initDetectiveSwitch();
		initAutoCheckLayout();
		initCheckImmediate();
		refreshNetworkText();
		initAllowWlanItem();
		initHelpButton();
	}

	private void initDetectiveSwitch() {
		detectiveSwitch = (Switch) findViewById(R.id.detective_state);
		SharedPreferences preferences = EltaLorApp.getPreferences();
		// If nothing is stored yet, the default is BuildInfo.isModelSupported().
		boolean autoCheckOpened = preferences.getBoolean(
				"IS_AUTO_CHECK_OPENED",
				BuildInfo.isModelSupported());
		detectiveSwitch.setChecked(autoCheckOpened);
		// The listener is set after setChecked, so loading the stored value does not save it
		// again.
		detectiveSwitch
				.setOnCheckedChangeListener(new DetectiveStateChangeListener(
						this));
	}

	private void refreshNetworkText() {
		networkTypeText = (TextView) findViewById(R.id.detective_network);
		SharedPreferences preferences = EltaLorApp.getPreferences();
		String networkName = preferences.getString("ALIVE_UPDATE_NETWORK_TYPE",
				NetworkType.WIFI_ONLY.name());
		// valueOf throws IllegalArgumentException unless the stored string is an exact NetworkType
		// constant name.
		NetworkType networkType = NetworkType.valueOf(networkName);
		
		// Only WIFI_ONLY picks the Wi-Fi label; every other type shows the Wi-Fi plus data label.
		if (networkType == NetworkType.WIFI_ONLY) {
			networkTypeText.setText(R.string.detective_network_wifi);
		} else {
			networkTypeText.setText(R.string.detective_network_wifi_data);
		}
	}
	
	/**
	 * start uprdate center
	 */
	final void openUpdateAndRecommendApps() {
		AppInfoManager manager = AppInfoManager.getInstance();
		// Cached update info is cleared before the update center is launched by its intent action.
		manager.clearUpdateInfo();
		Intent intent = new Intent(
				"com.talletia.autoupdate.intent.action.UPDATE_AND_RECOMMEND_APPS");
		startActivity(intent);
	}

	private void initAutoCheckLayout() {
		autoDetectiveLayout = findViewById(R.id.auto_detective_layout);
		EltaLorConfig config = EltaLorConfig.getInstance();
		NetworkChecker networkChecker = config.getNetworkStrategy();
		// The row is enabled only for the WIFI_AND_DATA strategy.
		if (networkChecker == NetworkChecker.WIFI_AND_DATA) {
			applyAutoCheckState(true);
		} else {
			applyAutoCheckState(false);
		}
	}

	private void initCheckImmediate() {
		checkImmediateButton = findViewById(R.id.check_immediate);
		checkImmediateButton.setOnClickListener(new SettingCheckNowListener(
				this));
	}

	/**
	 * called by OnClickListener
	 */
	final void checkNetworkThenUpdate() {
		NetworkChecker networkChecker = EltaLorConfig.getInstance()
				.getNetworkStrategy();
		NetworkState networkStatus = networkChecker.getNetworkState(this);
		LogUtil.debug(this, "current NetworkStatus =" + networkStatus.name()
				+ " ,code = " + networkStatus.getCode());
		
		// A positive code opens the update center at once; a code of zero or below goes to
		// handleNetworkStatus to pick a dialog.
		if (networkStatus.getCode() > 0) {
			openUpdateAndRecommendApps();
		} else {
			handleNetworkStatus(networkStatus);
		}
	}

	private void showWlanChargeDialog() {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setTextAppearance(this,
				android.R.style.TextAppearance_Small);

		checkBox.setText(R.string.always_allow_connect_cmcc_wlan);

		// The listener keeps a reference to the checkbox and reads its state when OK is pressed.
		WlanAllowConfirmListener confirmListener = new WlanAllowConfirmListener(
				this, checkBox);
		FrameLayout checkBoxFrame = new FrameLayout(this);
		checkBoxFrame.setPadding(20, 0, 0, 0);
		checkBoxFrame.addView(checkBox);

		// The checkbox is inset 20 px on the left.
		new AlertDialog.Builder(this).setTitle(R.string.charge_title)
				.setMessage(R.string.charge_note).setView(checkBoxFrame)
				.setPositiveButton(R.string.sure, confirmListener)
				.setNegativeButton(R.string.cancel, null).show();
	}

	private void showDataNetworkDialog() {
		SettingSetWifiListener setWifiListener = new SettingSetWifiListener(
				this);
		// Three choices: go ahead on the data network, open the Wi-Fi picker, or cancel.
		new AlertDialog.Builder(this)
				.setTitle(R.string.just_3G)
				.setMessage(R.string.just_3G_note)
				.setPositiveButton(R.string.sure,
						new SettingOpenUpdateListener(this))
				.setNeutralButton(R.string.set_wifi, setWifiListener)
				.setNegativeButton(R.string.cancel,
						new SettingCancelListener(this)).show();
	}

	private void showNoNetworkDialog() {
		SettingWifiSettingsListener wifiSettingsListener = new SettingWifiSettingsListener(
				this);
		// Cancel has no listener; as an AlertDialog button it just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.no_network)
				.setMessage(R.string.no_network_note)
				.setPositiveButton(R.string.set_wifi, wifiSettingsListener)
				.setNegativeButton(R.string.cancel, null).show();
	}

	public void initAllowWlanItem() {
		allowWlanItem = (AllowBussinessWLanItem) findViewById(R.id.allowBussinessWLanItem);
		// The config value goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or
		// GONE.
		int visibility = EltaLorConfig.getInstance()
				.getCheckAllowBusinessWlanItemVisible();
		allowWlanItem.setVisibility(visibility);
	}

	public void initHelpButton() {
		helpView = findViewById(R.id.help);
		helpView.setOnClickListener(new SettingHelpClickListener(this));
		// Same rule as for the WLAN item: the config value is used directly as the View
		// visibility.
		int helpVisibility = EltaLorConfig.getInstance()
				.getHelpItemVisible();
		helpView.setVisibility(helpVisibility);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is reloaded unless the result is OK and DATA_CHANGED_EXTRA is true.
		if (resultCode == Activity.RESULT_OK
				&& data.getBooleanExtra(DATA_CHANGED_EXTRA, false)) {
			refreshNetworkText();
			SharedPreferences preferences = EltaLorApp.getPreferences();
			boolean autoCheckOpened = preferences.getBoolean(
					"IS_AUTO_CHECK_OPENED",
					BuildInfo.isModelSupported());
			// If the value differs, setChecked fires DetectiveStateChangeListener, which saves
			// that same value again.
			detectiveSwitch.setChecked(autoCheckOpened);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(this, "SettingActivity onCreat");
		setContentView(R.layout.app_manager_setting);
		// This must follow setContentView, since each init step finds its views by id.
		initViews();
	}

}
