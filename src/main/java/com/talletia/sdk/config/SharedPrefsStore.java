package com.talletia.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.talletia.sdk.core.AppContext;

/**
 * 配置信息存储
 * 
 */
public class SharedPrefsStore extends Settings2 {
	private SharedPreferences prefs;
	/**
	 * Captured when the class loads. AppContext.init must have run first, or the static block
	 * below throws and the class cannot load.
	 */
	private static Context appContext = AppContext.getContext();

	protected final static String defaultStorageDir;
	static {
		defaultStorageDir = appContext.getFilesDir().getPath();
	}
	/**
	 * Held only in memory: setUpdateUrl is not persisted and resets with each new instance.
	 */
	private String updateUrl = "https://upgrade.example/appupgrade/multiupdate";

	/**
	 * Default store used by Settings2.getInstance, backed by the "configuration" preferences file.
	 */
	SharedPrefsStore() {
		this("configuration");
	}

	public SharedPrefsStore(String name) {
		prefs = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Override
	public void setUpdateUrl(String url) {
		this.updateUrl = url;
	}

	@Override
	public void putLong(String key, long value) {
		// commit writes synchronously. Its success result is ignored here and in the other
		// setters.
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	@Override
	public void putBoolean(String key, boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}	
	
	@Override
	public void setNextNotPrompt(boolean notPrompt) {
		Editor editor = prefs.edit();
		editor.putBoolean("next_not_prompt", notPrompt);
		editor.commit();
	}
	
	@Override
	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	/**
	 * Sets whether the app update prompt should be shown.
	 * 
	 */
	@Override
	public void setAppUpdateAlert(boolean isAppUpdateAlert) {
		Editor editor = prefs.edit();
		editor.putBoolean("app_update_alert", isAppUpdateAlert);
		editor.commit();
	}

	@Override
	public boolean isBusinessWlanAllowed() {
		// Defaults to true when never set, unlike the data-network flags, which default to false.
		return prefs.getBoolean("allow_business_wlan", true);
	}

	@Override
    public boolean getBoolean(String key, boolean defaultValue) {
    	return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * The timestamp in milliseconds of the last update check.
	 * 
	 */
	@Override
    public long getLastUpdateCheckTime() {
        // 0 is returned if never checked
        return prefs.getLong("last_update_check_time", 0);
	}

	/**
	 * Whether checking for updates should be done with data network.
	 * 
	 */
	@Override
	public void setAllowDataNetworkAutoUpdateCheck(boolean allow) {
		Editor editor = prefs.edit();
		editor.putBoolean("allow_use_data_network_auto_update_check", allow);
		editor.commit();
	}

	/**
	 * Record that an update check has been performed at this time.
	 * 
	 */
	@Override
	public void recordUpdateCheckTime() {
		long currentTime = System.currentTimeMillis();
		Editor editor = prefs.edit();
		editor.putLong("last_update_check_time", currentTime);
		editor.commit();
	}

	/**
	 * The query count as string.
	 * 
	 */
	@Override
	public String getQueryCount() {
		// Returns "0" until incrementQueryCount has run at least once.
		return String.valueOf(prefs.getInt("querycount", 0));
	}

	/**
	 * Increment the query count.
	 * 
	 */
	@Override
	public void incrementQueryCount() {
		// Starts from 0 when the key is absent, so the first call stores 1.
		int queryCount = prefs.getInt("querycount", 0);
		queryCount++;
		Editor editor = prefs.edit();
		editor.putInt("querycount", queryCount);
		editor.commit();
	}

	/**
	 * The maximum number of asynchronous tasks that will run in parallel for
	 * downloads.
	 * 
	 */
	@Override
	public int getMaxDownloadTaskNum() {
		// Defaults to 3 parallel downloads when nothing is stored.
		return prefs.getInt("max_download_task_num", 3);
	}

	/**
	 * The top level directory for storing files.
	 * 
	 */
	@Override
	public String getFileStorageDir() {
		// Falls back to the app's internal files directory.
		return prefs.getString("file_storage_dir", defaultStorageDir);
	}

	/**
	 * Whether to show an alert for app updates.
	 * 
	 */
	@Override
	public boolean isAppUpdateAlert() {
		return prefs.getBoolean("app_update_alert", true);
	}

	/**
	 * Whether checking for updates should be done with data network.
	 * 
	 */
	@Override
	public boolean isAllowDataNetworkAutoUpdateCheck() {
		return prefs.getBoolean("allow_use_data_network_auto_update_check", false);
	}

	@Override
	public String getUpdateUrl() {
		return updateUrl;
	}

	@Override
    public String getDatabaseName() {
        return "appstore.db";
    }	
	
	@Override
	public boolean isAllowDataNetworkBrowsePic() {
		return prefs.getBoolean("allow_data_network_browse_pic", false);
	}

	@Override
	public boolean isWaitingForWlanDownload() {
		// The key spelling is the persisted name; changing it drops values already saved.
		return prefs.getBoolean("watting_for_wlan_download", true);
	}
	
	@Override
	public boolean isBackgroundAutoUpdate() {
		return prefs.getBoolean("background_auto_update", false);
	}
	
	@Override
	public boolean isNextNotPrompt() {
		return prefs.getBoolean("next_not_prompt", false);
	}
}
