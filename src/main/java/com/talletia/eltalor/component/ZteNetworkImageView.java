/*
 * An ImageView that loads its picture from a URL through an ImageLoader. setImageUrl stores the
 * URL and loader, and both it and every layout pass call loadImageIfNecessary. That method waits
 * until the view has a size, cancels a load for a different URL and starts a new one through
 * ImageLoadCallback. An empty or changed URL shows the default resource, and detaching from the
 * window cancels the pending load and clears the image.
 */
package com.talletia.eltalor.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ZteNetworkImageView extends ImageView
{
    /**
     * A defaultResId of 0 means no default image, so showDefaultImage clears the view instead.
     */
    int defaultResId;
    int errorResId;

    public ZteNetworkImageView(Context context)
    {
        this(context, null);
    }

    public ZteNetworkImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ZteNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void showDefaultImage()
    {
        if(defaultResId != 0)
        {
            setImageResource(defaultResId);
        } else
        {
            setImageBitmap(null);
        }
    }

    /**
     * isInLayoutPass is passed to ImageLoadCallback unchanged: false from setImageUrl, true from
     * onLayout.
     */
    private void loadImageIfNecessary(boolean isInLayoutPass)
    {
        int width = getWidth();
        int height = getHeight();
        // both dimensions wrap_content: load even before the view has a size
        boolean wrapSize = getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        // A view with zero width and height that is not wrap_content in both dimensions waits for
        // a later layout pass.
        if(width != 0 || height != 0 || wrapSize)
        {
            // An empty or null URL cancels any pending load and falls back to the default image.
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
                // A load for the same URL is left alone, so repeated layout passes do not restart
                // it.
                if(imageContainer != null && imageContainer.getRequestUrl() != null)
                {
                    if(imageContainer.getRequestUrl().equals(url))
                        return;
                    imageContainer.cancelRequest();
                    showDefaultImage();
                }
                ImageListener imagelistener = new ImageLoadCallback(this, isInLayoutPass);
                // loadImage may return null when pictures are blocked on mobile data, which leaves
                // no container to cancel later.
                imageContainer = imageLoader.loadImage(url, imagelistener);
            }
        }
    }

    public void setImageUrl(String url, ImageLoader imageLoader)
    {
        // The loader has to be set before loadImageIfNecessary, because that method uses it
        // without a check once the view has a size and a URL.
        this.url = url;
        this.imageLoader = imageLoader;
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
        if(imageContainer != null)
        {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            // Dropping the container lets the first layout pass after reattaching start a fresh
            // load.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass checks again, so a URL set before the view had a size is loaded once
        // the view gets one.
        loadImageIfNecessary(true);
    }

    public void setDefaultImageResId(int resId)
    {
        defaultResId = resId;
    }

    public void setErrorImageResId(int resId)
    {
        errorResId = resId;
    }

    private ImageContainer imageContainer;
    private ImageLoader imageLoader;
    private String url;
}
