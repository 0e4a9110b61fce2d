/*
 * Static helpers that turn raw values into display text: a status code into a status string, a
 * byte count into a short size with a unit, and an operator name into a display name. Every string
 * lookup goes through the resources of the context held by AppContext, so that context must be set
 * before any of these run.
 */
package com.talletia.eltalor.appmodel;

import android.content.res.Resources;

import com.talletia.eltalor.R;
import com.talletia.sdk.core.AppContext;

import java.text.DecimalFormat;

public class UpdateStatus {
	public static String getStatusText(int status) {
		// Any code the switch does not list, such as 0 or 15, keeps this unknown-status text.
		String text = getStringById(R.string.info_unknown);
		switch (status) {
		case 11:
			text = getStringById(R.string.waiting);
			break;
		case 12:
		// Codes 12 and 18 share the same download-failed text.
		case 18:
			text = getStringById(R.string.download_failed);
			break;
		case 13:
			text = getStringById(R.string.downloading);
			break;
		case 17:
			text = getStringById(R.string.pause);
			break;
		case 16:
			text = getStringById(R.string.install_apk_failure);
			break;
		case 14:
			text = getStringById(R.string.install_ing);
			break;
		case 5:
			text = getStringById(R.string.install_apk_success);
			break;
		case 20:
			text = getStringById(R.string.download_complete);
			break;
		case 22:
			text = getStringById(R.string.waiting_for_wlan);
			break;
		case 19:
			text = getStringById(R.string.cancel_download);
			break;
		}
		return text;
	}

	// convert byte to unit
	public static String formatFileSize(long size) {
		String convertedFileSize;
		// The pattern "#.0" always prints one decimal but drops a leading zero, so 0 bytes gives
		// ".0B" and 512 gives "512.0B".
		DecimalFormat df = new DecimalFormat("#.0");
		if (size < 1024) {
			convertedFileSize = df.format((double) size) + "B";
		} else if (size < 1048576) {
			// Each branch divides by a power of 1024, so 1536 bytes becomes 1536 / 1024 = 1.5,
			// printed as "1.5K".
			convertedFileSize = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			convertedFileSize = df.format((double) size / 1048576) + "M";
		} else {
			convertedFileSize = df.format((double) size / 1073741824) + "G";
		}

		return convertedFileSize;
	}

	/**
	 * @param operatorName : GENERIC、NULL
	 * @return the operator display name, or unknown
	 */
	public static String getOperatorName(String operatorName) {
		Resources res = AppContext.getContext().getResources();
		// "NULL" is matched case-sensitively, but "GENERIC" is matched ignoring case; any other
		// name comes back unchanged.
		if(operatorName == null || operatorName.equals("NULL")) {
			operatorName = res.getString(R.string.info_unknown);
		} else if (operatorName.equalsIgnoreCase("GENERIC")) {
			operatorName = res.getString(R.string.zte_operator);
		}
		return operatorName;
	}
	
	private static String getStringById(int resId) {
		return AppContext.getContext().getResources().getString(resId);
	}
}
