package com.talletia.eltalor.common.constants;

/**
 * Handler message codes (Message.what) of the image, status and single-check messages.
 */
public interface StatusCodes {
	public static final int MSG_IMAGE_LOADED = 450;
	public static final int MSG_STATUS_CHANGED = 451;
	public static final int MSG_CHECK_DONE = 452;
	public static final int MSG_CHECK_FAILED = 453;
}
