/*
 * Keeps decoded Bitmaps in one LRU cache keyed by string and bounded in bytes, and asks
 * ImageLoader to fetch any key that misses. Bitmaps pushed out to make room are recycled.
 */
package com.talletia.eltalor.common.async;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

/**
 * 给用户显示的软件ICON的缓存
 */
public class ImageCache extends LruCache<String, Bitmap> {
    public static ImageCache instance;
    /** 手机堆内存可以缓存的最大量 */
    public static final int CACHE_SIZE = (EltaLorApp.getInstance()
            .getMemoryClassMb() * 1024 * 1024) / 4;

    static {
        // Must stay after CACHE_SIZE, because static initializers run in text order and an earlier
        // constructor call would see 0; a 64 MB memory class gives 16,777,216 bytes.
        instance = new ImageCache();
    }

    private ImageCache(int size) {
        super(size);
    }

    private ImageCache() {
        this(CACHE_SIZE);
        LogUtil.debug(this, "the ImageCache size=" + CACHE_SIZE);
    }

    public static ImageCache getInstance() {
        return instance;
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    public int bitmapSize(String key, Bitmap bitmap) {
        // Bytes held by the pixels, e.g. a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 *
        // 100 = 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 只从缓存中取出图片，如果没有，就下载
     * 
     * @param key
     * @return 缓存中的图片，没有时为null
     */
    public Bitmap getOrLoad(String key, int w, int h) {
        Bitmap bm = get(key);
        if (null == bm) {
            // A miss returns null at once; the download is only started, not awaited.
            ImageLoader.getInstance().download(key, w, h);
        }
        return bm;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        LogUtil.debug(this, "hard cache is full , remove oldValue key=" + key);
        // Only evictions recycle; a bitmap replaced or removed explicitly stays usable by whoever
        // still holds it.
        if (evicted && null != oldValue && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }
}
