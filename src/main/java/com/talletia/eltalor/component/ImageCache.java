/*
 * Contract ImageLoader uses to look up and store bitmaps by cache key.
 */
package com.talletia.eltalor.component;

import android.graphics.Bitmap;

public interface ImageCache
{

    public abstract Bitmap getBitmap(String s);

    public abstract void putBitmap(String s, Bitmap bitmap);
}
