/*
 * Hosts a tab screen with a single tab whose content is AppUpdateManagerActivity. The title bar is
 * turned off before the tab host is fetched, since window features must be requested before any
 * content is set.
 */
package com.talletia.eltalor.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.talletia.eltalor.R;

public class AppManagerHost extends TabActivity  {

	private static final String TAG = "AppManagerHost";

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		tabHost = getTabHost();
		String tab = getString(R.string.zte_app_update);
		tabHost.addTab(tabHost
				.newTabSpec(tab)
				.setIndicator(getText(R.string.zte_app_update))
				.setContent(
						new Intent(this, AppUpdateManagerActivity.class)));
    }
}
