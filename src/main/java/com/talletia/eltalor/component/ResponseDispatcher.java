/*
 * Runs on the main looper after the batch delay and delivers every finished batch. Each container
 * with a listener gets either the bitmap through onResponse with false, or the batch error through
 * onErrorResponse.
 */
package com.talletia.eltalor.component;

import java.util.Collection;
import java.util.LinkedList;

class ResponseDispatcher
    implements Runnable
{
    final ImageLoader loader;

    ResponseDispatcher(ImageLoader imageloader)
    {
        loader = imageloader;
    }

    @Override
    public void run()
    {
        for(ImageRequestBatch imagerequestbatch : (Collection<ImageRequestBatch>) loader.batchedRequests.values())
        {
            for(ImageContainer imagecontainer : (LinkedList<ImageContainer>) imagerequestbatch.containers)
            {
                // Containers without a listener are skipped.
                if(imagecontainer.listener != null)
                {
                    if(imagerequestbatch.getError() == null)
                    {
                        imagecontainer.bitmap = imagerequestbatch.bitmap;
                        imagecontainer.listener.onResponse(imagecontainer, false);
                        continue;
                    }
                    imagecontainer.listener.onErrorResponse(imagerequestbatch.getError());
                }
            }
        }
        // Clearing the map and nulling pendingDispatch lets the next finished batch post a fresh
        // dispatch.
        loader.batchedRequests.clear();
        loader.pendingDispatch = null;
    }

}
