/*
 * Adapts a Volley success callback for one image request into ImageLoader.onBitmapLoaded, passing
 * along the cache key the request was started under.
 */
package com.talletia.eltalor.component;

import android.graphics.Bitmap;

import com.android.volley.Response;

class BitmapResponseListener
    implements Response.Listener
{
    final ImageLoader loader;
    final String cacheKey;

    BitmapResponseListener(ImageLoader loader, String cacheKey)
    {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    public void onBitmapLoaded(Bitmap bitmap)
    {
        loader.onBitmapLoaded(cacheKey, bitmap);
    }

    @Override
    public void onResponse(Object obj)
    {
        // The cast relies on the request delivering a Bitmap, as the ImageRequest built in
        // ImageLoader does.
        onBitmapLoaded((Bitmap)obj);
    }
}
