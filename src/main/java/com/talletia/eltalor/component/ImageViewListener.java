/*
 * Binds load results to one ImageView. A delivered bitmap replaces the image, a missing bitmap
 * shows the default resource, and an error shows the error resource; a resource id of 0 leaves the
 * view as it is.
 */
package com.talletia.eltalor.component;

import android.widget.ImageView;

import com.android.volley.VolleyError;

final class ImageViewListener
    implements ImageListener
{

    ImageViewListener(int errorResId, ImageView imageView, int defaultResId)
    {
        this.errorResId = errorResId;
        this.imageView = imageView;
        this.defaultResId = defaultResId;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(errorResId != 0)
        {
            imageView.setImageResource(errorResId);
        }
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate)
    {
        // The first call from loadImageSized comes with no bitmap, before the request has
        // finished.
        if(response.getBitmap() != null)
        {
            imageView.setImageBitmap(response.getBitmap());
        } else
        if(defaultResId != 0)
        {
            imageView.setImageResource(defaultResId);
            return;
        }
    }

    final int errorResId;
    final ImageView imageView;
    final int defaultResId;
}
