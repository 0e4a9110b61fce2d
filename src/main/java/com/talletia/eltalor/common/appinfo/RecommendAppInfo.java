/*
 * Builds one recommended-app entry from a server JSON object and starts fetching its images.
 * fromJson creates an instance with app type 1 and the shared default icon, then fromJSON reads
 * the required fields and parses the image list. It then queues icon and screenshot downloads,
 * checks whether the package is already installed to set the download status, and picks the
 * display label. A missing required key raises JSONException, which fromJson turns into a null
 * result.
 */
package com.talletia.eltalor.common.appinfo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.async.ImageLoader;
import com.talletia.eltalor.common.constants.JsonKeys;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppInfo extends UpdateAppInfo {
	/**
	 * Decoded once when the class loads and shared by every instance, so the application instance
	 * must already exist by then.
	 */
	private static final Drawable DEFAULT_ICON = createDefaultIcon();
	protected String iconUrl;
	protected int downloadCount;

	public RecommendAppInfo() {
		appType = 1;
		icon = DEFAULT_ICON;
	}

	// An app that is already installed has no apk to download.
	private void updateDownloadStatus() {
		// getApplicationInfo throws NameNotFoundException when the package is not installed, so
		// the catch path is the usual not-installed case and leaves this default in place;
		// packageName must be set before this runs.
		status = DownloadState.DOWNLOAD_VALID;
		PackageManager manager = EltaLorApp.getInstance().getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
			if (null != info) {
				status = DownloadState.NO_APK_4_DOWNLOAD;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void loadImages() {
		ImageLoader loader = ImageLoader.getInstance();

		// Only the URLs are handed to the loader: the icon is requested at 50 by 50 and each
		// screenshot at 250 by 350.
		loader.download(iconUrl, 50, 50);

		if (null != imageUrls && !imageUrls.isEmpty()) {
			for (String imageUrl : imageUrls) {
				loader.download(imageUrl, 250, 350);
			}
		}
	}

	private static Drawable createDefaultIcon() {
		Resources resources = EltaLorApp.getInstance().getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.null_icon);
		return new BitmapDrawable(resources, bitmap);
	}

	/**
	 * Callers must check for null, which is returned whenever any required key is missing or has
	 * the wrong type.
	 */
	public static RecommendAppInfo fromJson(JSONObject jsonObject) {
		RecommendAppInfo appInfo = new RecommendAppInfo();
		try {
			appInfo.fromJSON(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			appInfo = null;
		}
		return appInfo;
	}

	private void parseImageUrls(JSONObject jsonObject) throws JSONException {
		// getJSONArray throws when "imagesUrl" is absent, which fails the whole parse.
		JSONArray imageArray = jsonObject.getJSONArray("imagesUrl");
		imageUrls = new ArrayList<String>();
		if (null != imageArray && imageArray.length() != 0) {
			LogUtil.debug(this, "images=" + imageArray);
			// Only the first array element is read; its key count sets how many numbered keys are
			// fetched, e.g. three keys means imagesUrl_1, imagesUrl_2 and imagesUrl_3, and a
			// missing one throws.
			JSONObject images = imageArray.getJSONObject(0);
			int imageNum = images.length();
			for (int ix = 1; ix <= imageNum; ix++) {
				String url = images.getString("imagesUrl_" + ix);
				imageUrls.add(url);
			}
		}
	}

	@Override
	public String describe() {
		return null;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	@Override
	public void fromJSON(JSONObject jsonObject) throws JSONException {
		LogUtil.debug(this, "jsonObject = " + jsonObject);

		// Each getString and getInt throws on a missing key, so all nine fields are required; key
		// later serves as the fallback label.
		key = jsonObject.getString("appName");
		packageName = jsonObject.getString("packageName");
		serverVersionCode = jsonObject.getInt("versionCode");
		serverVersionName = jsonObject.getString("versionName");
		downloadUrl = jsonObject.getString("ZTE_Recommend_App_Url");
		extraInfo = jsonObject.getString("summary");
		totalBytes = jsonObject.getInt("size");
		downloadCount = jsonObject.getInt("downloadCount");
		iconUrl = jsonObject.getString("iconUrl");
		// Runs only after downloadUrl has been assigned above.
		parseDownloadUrl();

		parseImageUrls(jsonObject);
		LogUtil.debug(this, "ImageUrls = " + imageUrls);
		// These calls depend on fields read above: the image URLs, then packageName, then key.
		loadImages();
		updateDownloadStatus();
		parseDisplayName(jsonObject);
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Reads the display name sent by the server, falling back to the app name.
	 */
	public void parseDisplayName(JSONObject jsonObject) {
		// Assigning key first means a missing display name keeps the app name as the label.
		label = key;
		try {
			label = jsonObject.getString(JsonKeys.KEY_CLIENT_DISPLAY_NAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public Intent getLaunchIntent() {
		return null;
	}

}
