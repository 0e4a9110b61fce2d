/*
 * One caller's handle on an image load, holding the delivered bitmap, the requested URL and the
 * listener to notify. Cancelling removes this handle from whichever loader map holds its batch:
 * the in-flight map or the map awaiting dispatch.
 */
package com.talletia.eltalor.component;

import android.graphics.Bitmap;

public class ImageContainer
{
    Bitmap bitmap;
    private final String cacheKey;
    final ImageListener listener;
    final ImageLoader loader;
    private final String requestUrl;

    public ImageContainer(ImageLoader loader, Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener)
    {
        this.loader = loader;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    public void cancelRequest()
    {
    ImageRequestBatch imagerequestbatch;
        // Containers made for cache hits carry no listener and no key, so cancelling them does
        // nothing.
        if(listener != null)
        {
            imagerequestbatch = (ImageRequestBatch)loader.inFlightRequests.get(cacheKey);
            if(imagerequestbatch != null)
            {
                // While the request is still running, removing the last container also cancels the
                // request, and the batch leaves the in-flight map.
                boolean flag = imagerequestbatch.removeContainer(this);
                if(flag)
                    loader.inFlightRequests.remove(cacheKey);
            } else
            {
                imagerequestbatch = (ImageRequestBatch)loader.batchedRequests.get(cacheKey);
                if(imagerequestbatch != null)
                {
                    imagerequestbatch.removeContainer(this);
                    // A batch awaiting dispatch already has its result, so it is removed here only
                    // once it is empty.
                    if(imagerequestbatch.containers.size() == 0)
                        loader.batchedRequests.remove(cacheKey);
                }
            }
        }
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public String getRequestUrl()
    {
        return requestUrl;
    }
}
