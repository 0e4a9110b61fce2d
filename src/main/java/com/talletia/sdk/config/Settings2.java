/*
 * An abstract configuration store reached through one lazily created static instance. Unless
 * setInstance installs another implementation first, getInstance builds a SharedPrefsStore backed
 * by the "configuration" preferences file. Callers read and write update-check, download and
 * network flags through the abstract accessors.
 */
package com.talletia.sdk.config;

/**
 * 配置信息存储
 * 配置信息独立模块
 * 
 */
public abstract class Settings2 {
	private static Settings2 instance;

	/**
	 * Building the default store loads SharedPrefsStore, whose static setup calls getFilesDir on
	 * AppContext.getContext(), so AppContext.init must run before the first call.
	 */
	public static Settings2 getInstance() {
		if (instance == null) {
			instance = new SharedPrefsStore();
		}
		return instance;
	}

	/**
	 * Replaces the instance returned by all later getInstance calls; passing null makes the next
	 * call build a new default store.
	 */
	public static void setInstance(Settings2 settings) {
		instance = settings;
	}

	
	public abstract void setUpdateUrl(String url);

    public abstract long getLastUpdateCheckTime();
    
    public abstract void recordUpdateCheckTime();
    
    public abstract String getQueryCount();
    
    public abstract void incrementQueryCount();
    
    public abstract void setAllowDataNetworkAutoUpdateCheck(boolean allow);
    
    public abstract boolean isAllowDataNetworkAutoUpdateCheck();
    
    public abstract boolean isAllowDataNetworkBrowsePic();
    
    public abstract boolean isBusinessWlanAllowed();
    
    public abstract String getUpdateUrl();

    public abstract String getDatabaseName();
    
    public abstract int getMaxDownloadTaskNum();
    
    public abstract void setAppUpdateAlert(boolean isAppUpdateAlert);
    
    public abstract boolean isWaitingForWlanDownload();
    
    public abstract boolean isBackgroundAutoUpdate();
    
    public abstract boolean getBoolean(String key, boolean defaultValue);
    
    public abstract void putBoolean(String key, boolean value);
    
    public abstract long getLong(String key, long defaultValue);
    
    public abstract void putLong(String key, long value);
    
    public abstract void setNextNotPrompt(boolean notPrompt);
    
    public abstract boolean isNextNotPrompt();

    public abstract boolean isAppUpdateAlert();

    public abstract String getFileStorageDir();

}
