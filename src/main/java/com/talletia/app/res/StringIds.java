/*
 * Re-exports the generated R.string ids as constants, so callers can refer to application strings
 * without importing the generated R class directly.
 */
package com.talletia.app.res;

import com.talletia.eltalor.R;

/**
 * Application string resource ids.
 */
final public class StringIds
{
	public static final int app_name = R.string.app_name;
	public static final int backup_app = R.string.backup_app;
	public static final int browser = R.string.browser;
	public static final int smart_search = R.string.smart_search;
	public static final int unable_launch_app = R.string.unable_launch_app;
	public static final int yellow_page = R.string.yellow_page;
	public static final int zmarket = R.string.zmarket;
}
