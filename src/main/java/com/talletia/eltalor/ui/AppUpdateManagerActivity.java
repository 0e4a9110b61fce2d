/*
 * Lists pending updates from AppInfoManager with a download-all button, or an empty-result message
 * when there are none, and clears an older update notification on every create. The list is taken
 * once, when the activity object is built, so entries added later appear only in a new instance.
 * showNetworkDialog picks one of three dialogs from a NetworkState, and downloadAll starts the
 * listed downloads through the adapter and hides the button. The button and the dialog buttons are
 * wired to listener classes that receive this activity.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.network.NetworkState;
import com.talletia.eltalor.common.view.UpdateListAdapter;
import com.talletia.eltalor.notification.UpdateNotifier;
import com.talletia.log.LogUtil;

import java.util.List;

public class AppUpdateManagerActivity extends Activity {

	private ListView listView;
	private View downloadAllButton;

	UpdateListAdapter adapter;

	/**
	 * Captured at construction; onCreate's empty check and the adapter both use this same list
	 * instance.
	 */
	private List updates = AppInfoManager.getInstance().listUpdateInfos();

	/**
	 * Shows the list of available updates.
	 */
	private void showUpdateList() {
		// Only reached when updates is non-empty, replacing whatever layout was set before.
		setContentView(R.layout.apps_manager_list);
		LogUtil.debug(this, "onCreate....");
		listView = (ListView) findViewById(R.id.list);
		downloadAllButton = findViewById(R.id.download_all);
		listView.setVisibility(View.VISIBLE);
		downloadAllButton.setVisibility(View.VISIBLE);
		downloadAllButton.setOnClickListener(createDownloadAllListener());

		LogUtil.debug(this, "availableAdapter == null is " + (adapter == null));
		// A new adapter is built on each call, replacing any earlier one.
		adapter = new UpdateListAdapter(this, updates);
		listView.setAdapter(adapter);
	}

	/**
	 * Only two NetworkState values get their own dialog: a disallowed business WLAN gets the WLAN
	 * prompt and a data connection the 3G prompt; every other value falls to the no-network
	 * dialog.
	 */
	final void showNetworkDialog(NetworkState reason) {
		switch (reason) {
		case BUSSINESS_WLAN_CONNECTED_NOT_ALLOWED:
			showWlanDialog();
			break;

		case DATA_NETWORK_CONNECTED:
			show3gDialog();
			break;

		default:
			showNoNetworkDialog();
			break;
		}
		return;
	}

	private View.OnClickListener createDownloadAllListener() {
		return new UpdateAllClickListener(this);
	}

	/**
	 * Hiding the button after the adapter starts the downloads keeps it from being pressed a
	 * second time on this screen.
	 */
	final void downloadAll() {
		adapter.downloadAll();
		downloadAllButton.setVisibility(View.GONE);
		return;
	}

	private void showWlanDialog() {
		// The checkbox is handed to the positive-button listener; the negative button has no
		// listener and only dismisses.
		CheckBox box = new CheckBox(this);
		box.setTextAppearance(this,
				android.R.style.TextAppearance_Small);
		box.setText(R.string.always_allow_connect_cmcc_wlan);

		DialogInterface.OnClickListener allowWlanListener = new UpdateManagerWlanAllowListener(
				this, box);
		FrameLayout boxFrame = new FrameLayout(this);
		// setPadding takes raw pixels, so the 20 left inset does not scale with screen density.
		boxFrame.setPadding(20, 0, 0, 0);
		boxFrame.addView(box);
		new AlertDialog.Builder(this)
				.setTitle(R.string.charge_title)
				.setMessage(R.string.charge_note)
				.setView(boxFrame)
				.setPositiveButton(R.string.sure, allowWlanListener)
				.setNegativeButton(R.string.cancel, null).show();
	}

	private void show3gDialog() {
		DialogInterface.OnClickListener networkSettingsListener = new UpdateManagerNetworkSettingsListener(
				this);

		// Unlike the other two dialogs, cancel here has its own listener instead of a plain
		// dismiss.
		new AlertDialog.Builder(this)
				.setTitle(R.string.just_3G)
				.setMessage(R.string.just_3G_note)
				.setPositiveButton(R.string.sure,
						new UpdateAllConfirmListener(this))
				.setNeutralButton(R.string.set_wifi, networkSettingsListener)
				.setNegativeButton(R.string.cancel,
						new UpdateManagerCancelListener(this)).show();
	}

	private void showNoNetworkDialog() {
		DialogInterface.OnClickListener networkSettingsListener = new UpdateManagerSettingsListener(
				this);

		new AlertDialog.Builder(this)
				.setTitle(R.string.no_network)
				.setMessage(R.string.no_network_note)
				.setPositiveButton(R.string.set_wifi, networkSettingsListener)
				.setNegativeButton(R.string.cancel, null).show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (updates.isEmpty()) {
			setContentView(R.layout.empty_result);
			TextView emptyTextView = (TextView) findViewById(R.id.empty_text);
			emptyTextView.setText(R.string.empty_update_result);
		} else {
			showUpdateList();
		}
		// Runs on both branches, so opening this screen clears the earlier notification even when
		// the list is empty.
		UpdateNotifier.cancelOldNotify();
	}
	
	@Override
    public void onPause(){
        super.onPause();
    }
	
	@Override
    public void onResume(){
	    super.onResume();
    }
}
