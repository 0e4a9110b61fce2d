/*
 * Fetches one image URL, decodes it, at reduced size when asked, and publishes it under the URL as
 * its key. run reads the whole response into memory, then decodes the bounds first when both
 * target sizes are positive, then the bitmap. Only a decoded bitmap reaches the cache and the
 * registered handler, and the loader is told the URL is finished whether or not that worked.
 */
package com.talletia.eltalor.common.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image into ImageCache, scaled down to about w x h when a size is given, then tells
 * ImageLoader the key is done and HandlerRegistry's handler for the key that it is ready.
 */
public class ImageDownloadTask implements Runnable {
    private final String url;
    private final int width;
    private final int height;

    /**
     * Width and height of 0 mean full-size decoding.
     */
    public ImageDownloadTask(String url) {
        this(url, 0, 0);
    }

    public ImageDownloadTask(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is buffered in full because sized decoding reads the bytes twice, once for
            // the bounds and once for the pixels.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // The smaller of the two ratios keeps both sides at or above the target. A
                // 1000x600 image for 200x200 gives min(5, 3) = 3, and an image smaller than the
                // target gives 0, which is raised to 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // A null bitmap means the data could not be decoded: nothing is cached or dispatched,
            // but the finally block still runs.
            if (bitmap != null) {
                ImageCache.getInstance().put(url, bitmap);
                HandlerRegistry.getInstance().dispatch(url);
            }
        } catch (Exception e) {
            LogUtil.error(this, "image download failed: " + url + " " + e);
        } finally {
            // In finally, so the loader hears of every outcome, including the failures caught
            // above.
            ImageLoader.getInstance().onDownloadFinished(url);
        }
    }
}
