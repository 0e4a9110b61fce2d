/*
 * load reads each flag's meta-data key from this app's manifest into value, turning any present
 * value into its string form, so an integer 1 reads "1"; an absent key or an unreadable package
 * leaves "0".
 */
package eltalor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build flags of the external version string, read from this app's application meta-data by
 * load; a flag that is not set reads "0".
 */
enum BuildFlag {
	ICON("icon"), SDK("sdk"), META_KEY_IS_ZTE_APP("is_zte_app"), META_KEY_IS_ZDM_HELPER("is_zdm_helper"),
	META_KEY_APP_CUSTOM("app_custom");

	private final String key;

	/**
	 * Mutable and shared by all callers; it holds "0" until load runs.
	 */
	String value = "0";

	BuildFlag(String key) {
		this.key = key;
	}

	static void load(Context context) {
		Bundle meta = null;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (BuildFlag flag : values()) {
			Object value = meta == null ? null : meta.get(flag.key);
			flag.value = value == null ? "0" : String.valueOf(value);
		}
	}
}
