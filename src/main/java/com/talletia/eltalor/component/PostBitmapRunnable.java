/*
 * Runnable posted to the image view that replays a deferred response into its callback with
 * isImmediate false, so the bitmap is actually applied.
 */
package com.talletia.eltalor.component;

class PostBitmapRunnable implements Runnable {
	final ImageLoadCallback parent;
	final ImageContainer response;

	PostBitmapRunnable(ImageLoadCallback parent, ImageContainer response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public void run() {
		parent.onResponse(response, false);
	}

}
