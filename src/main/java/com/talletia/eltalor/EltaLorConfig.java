/*
 * Exposes typed getters and setters over one private SharedPreferences file that ConfigLoader
 * seeds on first run. Each getter supplies its own default when a key is missing, and each setter
 * commits synchronously. The network strategy and the filter list are read once and then cached in
 * fields, so later changes to those keys are not seen by this instance.
 */
package com.talletia.eltalor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.talletia.eltalor.common.network.NetworkChecker;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide settings stored in the eltalor_config preferences file. The instance is built
 * when the class loads, so EltaLorApp must already exist by then.
 */
public class EltaLorConfig {
	public static final String PREFS_NAME = "eltalor_config";

	private static EltaLorConfig INSTANCE = new EltaLorConfig();

	private static final String KEY_ALLOW_BUSINESS_WLAN = "allow_business_wlan";
	private static final String KEY_NEED_RECOMMEND = "need_recommend";
	private static final String KEY_CHECK_ALLOW_BUSINESS_WLAN_ITEM_VISIBLE = "check_allow_business_wlan_item_visible";
	private static final String KEY_HELP_ITEM_VISIBLE = "help_item_visible";
	private static final String KEY_SHOW_INTENT_ACTION = "show_intent_action";
	private static final String KEY_NETWORK_STRATEGY = "network_strategy";
	private static final String KEY_LAST_UPDATE_TIME = "last_updatet_time";
	private final static String KEY_CONFIGURATION_NAME = "configuration_name";
	private final static String KEY_FILTERS = "filters";

	private SharedPreferences prefs;

	private NetworkChecker networkStrategy;

	private List filters;

	/**
	 * ConfigLoader.init must come before getSharedPreferences, so the copied file is on disk when
	 * the preferences are first loaded.
	 */
	private EltaLorConfig() {
		Context context = EltaLorApp.getInstance();
		ConfigLoader.getInstance().init(context);
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static EltaLorConfig getInstance() {
		return INSTANCE;
	}

	/**
	 * Splits the stored string on semicolons; a missing or empty value gives an empty list. For
	 * example "a;b;" yields [a, b], because split drops trailing empty strings. The list from
	 * Arrays.asList has a fixed size.
	 */
	private void loadFilters() {
		filters = new ArrayList();
		String rawFilters = prefs.getString(KEY_FILTERS, null);
		if ((rawFilters != null) && (rawFilters.length() != 0)) {
			filters = Arrays.asList(rawFilters.split(";"));
		}
	}

	private void saveDefaults() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_NEED_RECOMMEND, true);
		editor.putBoolean(KEY_ALLOW_BUSINESS_WLAN, true);
		editor.putInt(KEY_CHECK_ALLOW_BUSINESS_WLAN_ITEM_VISIBLE, View.VISIBLE);
		editor.putInt(KEY_HELP_ITEM_VISIBLE, View.GONE);
		editor.putString(KEY_NETWORK_STRATEGY, NetworkChecker.ONLY_WIFI.name());
		editor.commit();
	}

	public void setAllowBusinessWlan(boolean allow) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_ALLOW_BUSINESS_WLAN, allow);
		editor.commit();
	}

	/**
	 * Defaults to true when the key is missing, unlike isNeedRecommend, which defaults to false.
	 */
	public boolean isAllowBusinessWlan() {
		return prefs.getBoolean(KEY_ALLOW_BUSINESS_WLAN, true);
	}

	public boolean isNeedRecommend() {
		return prefs.getBoolean(KEY_NEED_RECOMMEND, false);
	}

	public int getCheckAllowBusinessWlanItemVisible() {
		return prefs.getInt(KEY_CHECK_ALLOW_BUSINESS_WLAN_ITEM_VISIBLE,
				View.GONE);
	}

	public int getHelpItemVisible() {
		return prefs.getInt(KEY_HELP_ITEM_VISIBLE, View.GONE);
	}

	public String getConfigurationName() {
		return prefs.getString(KEY_CONFIGURATION_NAME, "no name");
	}

	public String getShowIntentAction() {
		return prefs
				.getString(KEY_SHOW_INTENT_ACTION,
						"com.talletia.eltalor.intent.action.SHOW_UPDATE_APPS");
	}

	/**
	 * Parses the stored enum name once and caches it; a stored name that matches no NetworkChecker
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	public NetworkChecker getNetworkStrategy() {

		if (networkStrategy == null) {
			networkStrategy = NetworkChecker.valueOf(prefs.getString(
					KEY_NETWORK_STRATEGY, NetworkChecker.ONLY_WIFI.name()));
		}

		return networkStrategy;
	}

	/**
	 * Returns 0 until updateLastUpdateTime has stored a time in epoch milliseconds.
	 */
	public long getLastUpdateTime() {
		return prefs.getLong(KEY_LAST_UPDATE_TIME, 0L);
	}

	public void updateLastUpdateTime() {
		long lastUpdateTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_LAST_UPDATE_TIME, lastUpdateTime);
		editor.commit();
	}

	/**
	 * Loads the filters on the first call and returns the same cached list afterwards.
	 */
	public List getFilterList() {
		if (filters == null) {
			loadFilters();
		}
		LogUtil.debug(this, "filterList=" + filters);
		return filters;
	}
}
