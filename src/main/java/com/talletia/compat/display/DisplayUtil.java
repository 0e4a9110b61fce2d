/*
 * Scales dp by the screen density and rounds the result: 10 dp at density 1.5 gives 15 px.
 */
package com.talletia.compat.display;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the current screen.
 */
public class DisplayUtil {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
