package com.talletia.eltalor.component;

import android.graphics.Bitmap;

import com.a.a.aa;
import com.a.a.p;

import java.util.LinkedList;

/**
 * All containers waiting on one cache key share one request and its single result.
 */
class ImageRequestBatch
{
	Bitmap bitmap;
    private aa error;
    final ImageLoader loader;
    final LinkedList containers;
    private final p request;
    public ImageRequestBatch(ImageLoader imageloader, p p, ImageContainer imagecontainer)
    {
    	this.loader = imageloader;
        containers = new LinkedList();
        request = p;
        containers.add(imagecontainer);
    }

    public aa getError()
    {
        return error;
    }

    public void setError(aa aa1)
    {
        error = aa1;
    }

    public void addContainer(ImageContainer imagecontainer)
    {
        containers.add(imagecontainer);
    }

    public boolean removeContainer(ImageContainer imagecontainer)
    {
        containers.remove(imagecontainer);
        boolean flag;
        // request.f() is called only after the last container leaves. Returning true tells the
        // caller to drop the batch.
        if(containers.size() == 0)
        {
            request.f();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
