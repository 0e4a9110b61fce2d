/*
 * Layout resource id of the custom view inflated into the update-checking dialog.
 */
package com.talletia.eltalor.res;

public final class LayoutIds {
	public static final int app_check_dialog;
	static{
		app_check_dialog = 2130903043;
	}
}
