/*
 * Compile-time drawable resource ids; app_icon is the fallback dialog icon used when the target
 * app's own icon is unavailable.
 */
package com.talletia.eltalor.res;

public final class DrawableIds {
	public static final int img_progress = 2130837533;
	public static final int ic_launcher = 2130837529;
	public static final int smart_search_icon = 2130837560;
	public static final int backup_icon = 2130837507;
	public static final int zmarket = 2130837568;
	public static final int yp = 2130837567;
	public static final int progress_img = 2130837548;
	public static final int app_icon;
	public static final int ume_ic_launcher = 2130837565;
	static {
		app_icon = 2130837506;
	}
}
