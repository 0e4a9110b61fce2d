package com.talletia.eltalor.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ZteNetworkImageView extends ImageView
{
    int defaultResId;
    int errorResId;

    public ZteNetworkImageView(Context context)
    {
        this(context, ((AttributeSet) (null)));
    }

    public ZteNetworkImageView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public ZteNetworkImageView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    /**
     * A zero defaultResId clears the image instead of showing a resource.
     */
    private void showDefaultImage()
    {
        if(defaultResId != 0)
        {
            int i = defaultResId;
            setImageResource(i);
        } else
        {
            android.graphics.Bitmap bitmap = null;
            setImageBitmap(bitmap);
        }
    }

    /**
     * flag is passed to ImageLoadCallback unchanged: false from setImageUrl, true from onLayout.
     */
    private void loadImageIfNecessary(boolean flag)
    {
        int i = getWidth();
        int j = getHeight();
        // both dimensions wrap_content: load even before the view has a size
        boolean wrapSize = getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        if(i != 0 || j != 0 || wrapSize)
        {
            // An empty url cancels any pending load and shows the default image.
            if(TextUtils.isEmpty(url))
            {
                if(imageContainer != null)
                {
                    imageContainer.cancelRequest();
                    imageContainer = null;
                }
                showDefaultImage();
            } else
            {
                if(imageContainer != null && imageContainer.getRequestUrl() != null)
                {
                    // The same url is already loading or loaded, so no second request is made.
                    if(imageContainer.getRequestUrl().equals(url))
                        return;
                    imageContainer.cancelRequest();
                    // For a different url, the old request is dropped and the default image is
                    // shown until the new one answers.
                    showDefaultImage();
                }
                ImageListener imagelistener = new ImageLoadCallback(this, flag);
                ImageContainer imagecontainer = imageLoader.loadImage(url, imagelistener);
                imageContainer = imagecontainer;
            }
        }
    }

    public void setImageUrl(String s, ImageLoader imageloader)
    {
        url = s;
        imageLoader = imageloader;
        // Before the first layout the view may have no size, so this call can do nothing. onLayout
        // retries.
        loadImageIfNecessary(false);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cancelling on detach keeps a late response from reaching a view that has left the
        // window.
        if(imageContainer != null)
        {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
        loadImageIfNecessary(true);
    }

    public void setDefaultImageResId(int i)
    {
        defaultResId = i;
    }

    public void setErrorImageResId(int i)
    {
        errorResId = i;
    }

    private ImageContainer imageContainer;
    private ImageLoader imageLoader;
    private String url;
}
