package com.talletia.eltalor.common.constants;

/**
 * Each name carries its own value, so a renumbering must also rename the constant.
 */
public interface StatusCodes {
	public static final int CODE_450 = 450;
	public static final int CODE_451 = 451;
	public static final int CODE_452 = 452;
	public static final int CODE_453 = 453;
}
