package com.talletia.eltalor.component;

import android.graphics.Bitmap;

import com.android.volley.Response;

class BitmapResponseListener
    implements Response.Listener
{
    final ImageLoader loader;
    final String cacheKey;

    BitmapResponseListener(ImageLoader loader1, String s)
    {
        loader = loader1;
        cacheKey = s;
    }

    public void onBitmapLoaded(Bitmap bitmap)
    {
        ImageLoader loader1 = loader;
        String s = cacheKey;
        loader1.onBitmapLoaded(s, bitmap);
    }

    @Override
    public void onResponse(Object obj)
    {
        // The cast throws for anything but a Bitmap. The stored cache key routes the result to its
        // batch.
        Bitmap bitmap = (Bitmap)obj;
        onBitmapLoaded(bitmap);
    }
}
