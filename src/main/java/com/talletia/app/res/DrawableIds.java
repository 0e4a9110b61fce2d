package com.talletia.app.res;

/**
 * Application drawable resource ids.
 */
final public class DrawableIds
{
	/**
	 * These values must equal the ids in the built resources; change them together.
	 */
	public static final int backup_icon = 2130837507;
	public static final int ic_launcher = 2130837529;
	public static final int smart_search_icon = 2130837560;
	public static final int ume_ic_launcher = 2130837565;
	public static final int yp = 2130837567;
	public static final int zmarket = 2130837568;
}
