/*
 * Groups the containers that wait on one request for a cache key, and holds either the resulting
 * bitmap or the error until ResponseDispatcher hands it to each of them.
 */
package com.talletia.eltalor.component;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.LinkedList;

class ImageRequestBatch
{
	/**
	 * Set by ImageLoader.onBitmapLoaded before the batch is queued for dispatch.
	 */
	Bitmap bitmap;
    /**
     * Null means success; ResponseDispatcher uses it to choose between onResponse and
     * onErrorResponse.
     */
    private VolleyError error;
    final ImageLoader loader;
    /**
     * Raw list of ImageContainer objects, which ImageContainer and ResponseDispatcher read
     * directly.
     */
    final LinkedList containers;
    private final Request request;
    public ImageRequestBatch(ImageLoader imageloader, Request request, ImageContainer imagecontainer)
    {
    	this.loader = imageloader;
        containers = new LinkedList();
        this.request = request;
        containers.add(imagecontainer);
    }

    public VolleyError getError()
    {
        return error;
    }

    public void setError(VolleyError error)
    {
        this.error = error;
    }

    public void addContainer(ImageContainer imagecontainer)
    {
        containers.add(imagecontainer);
    }

    public boolean removeContainer(ImageContainer imagecontainer)
    {
        containers.remove(imagecontainer);
        boolean flag;
        // request.cancel() is called only after the last container leaves. Returning true tells the
        // caller to drop the batch.
        if(containers.size() == 0)
        {
            request.cancel();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
