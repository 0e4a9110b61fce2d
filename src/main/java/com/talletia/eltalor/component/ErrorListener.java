/*
 * Forwards a Volley failure for one image request to ImageLoader.onRequestError, using the cache
 * key it was created with so the loader can find the waiting batch.
 */
package com.talletia.eltalor.component;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener
    implements Response.ErrorListener
{
    final ImageLoader loader;
    final String cacheKey;

    ErrorListener(ImageLoader loader, String cacheKey)
    {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        loader.onRequestError(cacheKey, error);
    }
}
