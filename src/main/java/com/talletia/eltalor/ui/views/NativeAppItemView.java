/*
 * Builds one row for an installed app with its icon, label and version. The one-argument
 * constructor only inflates and binds views. The two-argument one also stores the app info and
 * fills the row, and can throw NameNotFoundException from bindData. Tapping the row launches the
 * app through AppItemClickListener.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.f.c.model.AppInfo;
import com.talletia.util.CommonUtil;

public class NativeAppItemView extends LinearLayout {

	ImageView icon;
	TextView label;
	TextView versionText;
	AppInfoBase appInfo;
	Button launchButton;
	String packageName;

	public NativeAppItemView(Context context) {
		super(context);
		init(context);
	}

	public NativeAppItemView(Context context, AppInfoBase appInfoBase)
			throws PackageManager.NameNotFoundException {
		this(context);
		this.appInfo = appInfoBase;
		bindData();
	}

	private void init(Context context) {
		inflateLayout();
		bindViews();
	}

	private void bindViews() {
		icon = (ImageView) findViewById(R.id.app_icon_img);
		label = (TextView) findViewById(R.id.app_lable);
		versionText = (TextView) findViewById(R.id.app_versionName);
		launchButton = (Button) findViewById(R.id.launch);
		// The launch button starts hidden and nothing in this class shows it, so tapping the row
		// is how the app is launched.
		launchButton.setVisibility(View.GONE);

		this.setOnClickListener(new AppItemClickListener(this));
	}

	protected void inflateLayout() {
		LayoutInflater inflate = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE));
		inflate.inflate(R.layout.native_app_item, this, true);
	}

	public void bindData() throws PackageManager.NameNotFoundException {
		packageName = appInfo.getPackageName();
		// Icon and label come from an AppInfo built from the package name, while the version name
		// comes from the passed app info.
		AppInfo installedApp  = new AppInfo(packageName);
		icon.setImageDrawable(installedApp.getIcon());
		label.setText(installedApp.getLabel());
		versionText.setText(appInfo.getVersionName());
		boolean canLaunch = CommonUtil.canLaunch(packageName);
		if (!canLaunch) {
			launchButton.setVisibility(View.GONE);
		}
	}
}
