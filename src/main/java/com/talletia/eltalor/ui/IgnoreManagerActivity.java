/*
 * Shows update entries from AppInfoManager in a list, or the empty-result message when there are
 * none, and clears the older update notification on every create. It works like
 * AppUpdateManagerActivity without the download-all button and network dialogs, and its list comes
 * from the same listUpdateInfos call, captured when the activity object is built.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.view.UpdateListAdapter;
import com.talletia.eltalor.notification.UpdateNotifier;
import com.talletia.log.LogUtil;

import java.util.List;

public class IgnoreManagerActivity extends Activity {

	private ListView listView;

	UpdateListAdapter adapter;

	private List ignoredItems = AppInfoManager.getInstance().listUpdateInfos();

	/**
	 * Shows the list of update entries.
	 */
	private void showIgnoreList() {
		setContentView(R.layout.apps_manager_list);
		LogUtil.debug(this, "onCreate....");
		listView = (ListView) findViewById(R.id.list);
		listView.setVisibility(View.VISIBLE);
		LogUtil.debug(this, "availableAdapter == null is " + (adapter == null));
		// The adapter gets the same list instance that onCreate checked for emptiness.
		adapter = new UpdateListAdapter(this, ignoredItems);
		listView.setAdapter(adapter);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ignoredItems.isEmpty()) {
			setContentView(R.layout.empty_result);
			TextView emptyTextView = (TextView) findViewById(R.id.empty_text);
			emptyTextView.setText(R.string.empty_update_result);
		} else {
			showIgnoreList();
		}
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
