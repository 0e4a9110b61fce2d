/*
 * An Event holding an installed app's label and icon, read from PackageManager by package name.
 * The constructor throws NameNotFoundException when the package is missing. The static loadIcon
 * catches every exception and falls back to the given default.
 */
package com.talletia.f.c.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.talletia.sdk.core.AppContext;

public class AppInfo extends Event {

	protected String label;
	protected Drawable icon;

	public AppInfo() {
	}

	public AppInfo(String pkg) throws PackageManager.NameNotFoundException {
		loadInfo(pkg);
	}

	public static Drawable loadIcon(String pkg, Drawable defaultValue) {
		Drawable r = defaultValue;
		try {
			PackageManager pm = AppContext.getContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
			// If the lookup throws at any step, r still holds defaultValue.
			r = pm.getApplicationIcon(packageInfo.applicationInfo);
		} catch (Exception e) {
		}
		return r;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}

	protected void loadInfo(String pkg) throws PackageManager.NameNotFoundException {
		PackageManager pm = AppContext.getContext().getPackageManager();
		PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
		this.label = pm.getApplicationLabel(packageInfo.applicationInfo)
				.toString();
		icon = pm.getApplicationIcon(packageInfo.applicationInfo);
	}
}
