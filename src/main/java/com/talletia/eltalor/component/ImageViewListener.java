package com.talletia.eltalor.component;

import android.graphics.Bitmap;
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
        // Without an error resource, the current image is left in place.
        int i = errorResId;
        if(i != 0)
        {
            int j = errorResId;
            imageView.setImageResource(j);
        }
    }

    @Override
    public void onResponse(ImageContainer imagecontainer, boolean flag)
    {
        // With no bitmap and no default resource, the view keeps whatever it showed before.
        if(imagecontainer.getBitmap() != null)
        {
            Bitmap bitmap = imagecontainer.getBitmap();
            imageView.setImageBitmap(bitmap);
        } else
        if(defaultResId != 0)
        {
            int i = defaultResId;
            imageView.setImageResource(i);
            return;
        }
    }

    final int errorResId;
    final ImageView imageView;
    final int defaultResId;
}
