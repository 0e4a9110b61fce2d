/*
 * Loads images through a Volley queue with a cache in front, and merges concurrent loads of the
 * same URL and size into one batch. loadImageSized checks the cache, then either joins an
 * in-flight batch or starts a request. The success or error callback moves that batch from
 * inFlightRequests to batchedRequests, and a ResponseDispatcher posted to the main looper delivers
 * all batched results together after batchDelayMs. Both maps and pendingDispatch are shared with
 * ImageContainer and ResponseDispatcher.
 */
package com.talletia.eltalor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.config.Settings2;
import com.talletia.util.network.NetworkStatus;

import java.util.HashMap;

public class ImageLoader
{
    /**
     * Non-null while a dispatch is posted but has not yet run, which keeps it to one dispatch per
     * delay window.
     */
    Runnable pendingDispatch;
    private int batchDelayMs;
    /**
     * Finished batches that wait for the posted dispatch, keyed by cache key.
     */
    final HashMap batchedRequests;
    private final ImageCache cache;
    /**
     * Batches whose request has not returned yet, keyed by cache key; a second load with the same
     * key joins the batch instead of sending another request.
     */
    final HashMap inFlightRequests = new HashMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RequestQueue queue;

    private boolean batchingEnabled;

    public ImageLoader(RequestQueue requestQueue, ImageCache imagecache)
    {
        batchDelayMs = 100;
        batchedRequests = new HashMap();
        batchingEnabled = true;
        queue = requestQueue;
        cache = imagecache;
    }

    /**
     * Argument order differs: the ImageViewListener constructor takes the error resource first.
     */
    public static ImageListener getImageListener(ImageView imageView, int defaultResId, int errorResId)
    {
        return new ImageViewListener(errorResId, imageView, defaultResId);
    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight)
    {
        return (new StringBuilder(12 + url.length())).append("#W").append(maxWidth).append("#H").append(maxHeight).append(url).toString();
    }

    void onBitmapLoaded(String cacheKey, Bitmap bitmap)
    {
        // The bitmap is cached before delivery, so later loads of this key are served from cache
        // even if no container is still waiting.
        cache.putBitmap(cacheKey, bitmap);
        // If every container was cancelled, no batch remains and nothing is delivered.
        ImageRequestBatch batch = (ImageRequestBatch)inFlightRequests.remove(cacheKey);
        if(batch != null)
        {
        	batch.bitmap = bitmap;
            enqueueBatch(cacheKey, batch);
        }
    }

    void onRequestError(String cacheKey, VolleyError error)
    {
        ImageRequestBatch batch = (ImageRequestBatch)inFlightRequests.remove(cacheKey);
        if(batch != null)
        {
            batch.setError(error);
            enqueueBatch(cacheKey, batch);
        }
    }

    private void enqueueBatch(String cacheKey, ImageRequestBatch batch)
    {
        // Batches that finish within one delay share a dispatch, because only the first of them
        // posts a ResponseDispatcher.
        batchedRequests.put(cacheKey, batch);
        if(pendingDispatch == null)
        {
            pendingDispatch = new ResponseDispatcher(this);
            mainHandler.postDelayed(pendingDispatch, batchDelayMs);
        }
    }

    /**
     * True unless mobile data is the current connection and pictures on mobile data are not
     * allowed.
     */
    private boolean isAllowdataNet()
    {
        Context context = AppContext.getContext();
        return Settings2.getInstance().isAllowDataNetworkBrowsePic() || EltaLorApp.networkPolicy.getStatus(context) != NetworkStatus.DATA_NETWORK_CONNECTED;
    }

    private void checkMainThread()
    {
        if(Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        else
            return;
    }

    public Bitmap getBitmap(String url)
    {
        // Only the 0x0 key is looked up, so an image loaded with a maximum size is not found here.
        return cache.getBitmap(getCacheKey(url, 0, 0));
    }

    public ImageContainer loadImage(String url, ImageListener imageListener)
    {
        return loadImageSized(url, imageListener, 0, 0);
    }

    public ImageContainer loadImageSized(String url, ImageListener imageListener, int maxWidth, int maxHeight)
    {
        checkMainThread();
        String cacheKey = getCacheKey(url, maxWidth, maxHeight);
        // On a cache hit, the container has no key or listener, the listener is called at once and
        // no request is made.
        Bitmap bitmap = cache.getBitmap(cacheKey);
        if(bitmap != null)
        {
            ImageContainer imagecontainer = new ImageContainer(this, bitmap, url, null, null);
            imageListener.onResponse(imagecontainer, true);
            return imagecontainer;
        }
        ImageContainer imagecontainer1 = new ImageContainer(this, null, url, cacheKey, imageListener);
        // The listener is called first with an empty container so it can show a placeholder before
        // any network work.
        imageListener.onResponse(imagecontainer1, true);
        ImageRequestBatch imagerequestbatch = (ImageRequestBatch)inFlightRequests.get(cacheKey);
        if(imagerequestbatch == null)
        {
            // When pictures are not allowed on mobile data, null is returned after the listener
            // has already seen the empty container, and no batch is recorded.
            if(!isAllowdataNet())
            	return null;
            // Both callbacks carry cacheKey so the response finds this batch; images are decoded
            // as RGB_565 within maxWidth and maxHeight.
            ImageRequest request = new ImageRequest(url, new BitmapResponseListener(this, cacheKey), maxWidth, maxHeight, Bitmap.Config.RGB_565, new ErrorListener(this, cacheKey));
            queue.add(request);
            ImageRequestBatch imagerequestbatch1 = new ImageRequestBatch(this, request, imagecontainer1);
            inFlightRequests.put(cacheKey, imagerequestbatch1);
            return imagecontainer1;
        } else
        {
            // A request for this key is already running, so the new container joins its batch and
            // is served by the same response.
            imagerequestbatch.addContainer(imagecontainer1);
            return imagecontainer1;
        }
    }
}
