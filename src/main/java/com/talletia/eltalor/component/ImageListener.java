/*
 * Callback for image loads; the flag is true when delivery happens inside the load call and false
 * when it comes later from dispatch.
 */
package com.talletia.eltalor.component;

import com.android.volley.Response;

public interface ImageListener
    extends Response.ErrorListener
{

    public abstract void onResponse(ImageContainer imagecontainer, boolean flag);
}
