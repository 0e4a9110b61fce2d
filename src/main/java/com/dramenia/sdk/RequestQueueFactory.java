package com.dramenia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.net.http.RequestQueue;

import java.io.File;

public class RequestQueueFactory {
	
	/**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     *
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
            // A null stack selects the default for the running SDK level.
            return newRequestQueue(context, null);
    }

	/**
	 * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on
	 * it.
	 *
	 * @param context A {@link Context} to use for creating the cache dir.
	 * @param stack An {@link HttpStack} to use for the network, or null for default.
	 *
	 * @return A started {@link RequestQueue} instance.
	 */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		// The cache lives in a "volley" folder under the app's cache directory.
		File cacheDir = new File(context.getCacheDir(), "volley");

		// This value is kept if the package lookup fails. Otherwise it becomes
		// packageName/versionCode.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (stack == null) {
			// SDK 9 and up get UrlConnectionStack, and older levels get HttpClientStack. Only that
			// second branch uses userAgent.
			if (Build.VERSION.SDK_INT >= 9) {
				stack = new UrlConnectionStack();
			} else {
				stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
			}
		}

		Base64 network = new Base64(stack);

		RequestQueue queue = new RequestQueue(new DeviceInfo(cacheDir), network);
		// The queue is already started when returned.
		queue.start();

		return queue;
	}

}
