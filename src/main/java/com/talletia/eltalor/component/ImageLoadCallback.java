/*
 * Callback for an image request that puts the loaded bitmap, or a fallback resource, into the
 * image view it holds, optionally deferring immediate results.
 */
package com.talletia.eltalor.component;

import com.android.volley.VolleyError;

class ImageLoadCallback implements ImageListener {
	final ZteNetworkImageView imageView;
	final boolean animate;

	ImageLoadCallback(ZteNetworkImageView v, boolean animate) {
		this.imageView = v;
		this.animate = animate;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A zero resource id means no error image was configured, so the view is left as it is.
		if (imageView.errorResId != 0) {
			imageView.setImageResource(imageView.errorResId);
		}

	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		// An immediate response with animate set is deferred through the view's message queue;
		// PostBitmapRunnable then calls back with isImmediate false, so it lands in the else
		// branch.
		if (isImmediate && this.animate) {
			imageView.post(new PostBitmapRunnable(this, response));
		} else {
			// A null bitmap falls back to the default resource; if that is also zero the view
			// keeps whatever it showed.
			if (response.getBitmap() != null) {
				imageView.setImageBitmap(response.getBitmap());
			} else if (imageView.defaultResId != 0) {
				imageView.setImageResource(imageView.defaultResId);
			}
		}
	}

}
