/*
 * Holds one app-wide image loader built on a request queue and a memory-bounded LRU cache. init
 * must run before getImageLoader, which otherwise throws IllegalStateException; calling init again
 * replaces both the queue and the loader.
 */
package com.talletia.eltalor.main;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talletia.eltalor.component.ImageLoader;
import com.talletia.eltalor.component.LruImageCache;

/**
 * This class is used to hold the global instance of ImageLoader.
 */
public class ImageLoaderHolder {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return imageLoader;
    }

    /*
     * init is called from Application onCreate
     */
    static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        imageLoader = new ImageLoader(requestQueue, new LruImageCache(cacheSize));
    }

}
