/*
 * Field names used in JSON exchanged with the server, for update entries, recommended-app entries
 * and request parameters. RequestParams uses the version, locale, source and client keys from
 * here.
 */
package com.talletia.eltalor.common.constants;

public class JsonKeys {
	public static final String KEY_VERSION_CODE = "versionCode";
	public static final String KEY_SIZE = "size";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_AUTO_UPDATE_URL = "ZTE_AutoUpdate_Url";
	public static final String KEY_VERSION_NAME = "versionName";
	public static final String KEY_DOWNLOAD_URL = "downLoadUrl";
	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_APP_NAME_JSON = "appName";
	public static final String KEY_ANDROID_VERSION = "androidVersion";

	/**
	 * RecommendAppInfo.fromJSON reads these recommended-app fields with its own string literals,
	 * and uses only the display-name key from this class, so changing a value here does not change
	 * that parsing.
	 */
	public static final String KEY_RECOMMEND_APP_URL = "ZTE_Recommend_App_Url";
	public static final String KEY_DOWNLOAD_COUNT = "downloadCount";
	public static final String KEY_ICON_URL = "iconUrl";
	public static final String KEY_APP_TYPE_JSON = "appType";
	public static final String KEY_IMAGES_URL = "imagesUrl";
	public static final String KEY_CLIENT_LOCALE = "client_locale";
	public static final String KEY_CLIENT_DISPLAY_NAME = "client_display_name";
	public static final String KEY_PUBLISH_TIME = "publishtime";
	public static final String KEY_FROM = "from";
	public static final String KEY_CLIENT_APK = "clientapk";
}
