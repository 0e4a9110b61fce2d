/*
 * Re-exports the generated R.drawable ids as constants, so code in this package can use them
 * without importing the generated R class.
 */
package com.talletia.app.res;

import com.talletia.eltalor.R;

/**
 * Application drawable resource ids.
 */
final public class DrawableIds
{
	public static final int backup_icon = R.drawable.backup_icon;
	public static final int ic_launcher = R.drawable.ic_launcher;
	public static final int smart_search_icon = R.drawable.smart_search_icon;
	public static final int ume_ic_launcher = R.drawable.ume_ic_launcher;
	public static final int yp = R.drawable.yp;
	public static final int zmarket = R.drawable.zmarket;
}
