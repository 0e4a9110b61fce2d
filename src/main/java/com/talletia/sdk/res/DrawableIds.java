/*
 * Re-exports two drawable resource IDs from the generated R class as named constants.
 */
package com.talletia.sdk.res;

import com.talletia.eltalor.R;

/**
 * Drawable resource identifiers.
 *
 */
public final class DrawableIds {

	public static final int ic_launcher = R.drawable.ic_launcher;
	
	public static final int ic_dialog_alert_holo_dark = R.drawable.ic_dialog_alert_holo_dark;

}
