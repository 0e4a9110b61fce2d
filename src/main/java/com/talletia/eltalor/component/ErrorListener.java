package com.talletia.eltalor.component;

import com.a.a.aa;
import com.a.a.u;

class ErrorListener
    implements u
{
    final ImageLoader loader;
    final String cacheKey;

    ErrorListener(ImageLoader imageloader, String s)
    {
        loader = imageloader;
        cacheKey = s;
    }

    @Override
    public void a(aa aa1)
    {
        // The cache key captured at request time picks the batch to fail.
        loader.onRequestError(cacheKey, aa1);
    }
}
