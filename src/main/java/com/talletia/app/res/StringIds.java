package com.talletia.app.res;

/**
 * Application string resource ids.
 */
final public class StringIds
{
	/**
	 * These values must equal the ids in the built resources; keep them in step with them.
	 */
	public static final int app_name = 2131034112;
	public static final int backup_app = 2131034117;
	public static final int browser = 2131034115;
	public static final int smart_search = 2131034116;
	public static final int unable_launch_app = 2131034113;
	public static final int yellow_page = 2131034119;
	public static final int zmarket = 2131034118;
}
