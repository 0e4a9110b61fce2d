package com.talletia.eltalor.component;

import com.a.a.u;

public interface ImageListener
    extends u
{

    /**
     * flag is true for calls made inside loadImageSized and false for calls from the dispatcher.
     */
    public abstract void onResponse(ImageContainer imagecontainer, boolean flag);
}
