package com.dramenia.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.net.http.ErrorListener;
import com.dramenia.sdk.Logger;
import com.net.http.NetworkResponse;
import com.net.http.ParseError;
import com.net.http.Priority;
import com.net.http.Request;
import com.net.http.Response;
import com.net.http.ResponseListener;
import com.net.http.RetryPolicy;

/**
 * A request that fetches the image at a given URL and decodes it into a Bitmap.
 */
public class ImageRequest extends Request {

	/** Timeout in milliseconds for image requests */
	private static final int IMAGE_TIMEOUT_MS = 1000;

	/** Number of retries for image requests */
	private static final int IMAGE_MAX_RETRIES = 2;

	/** Backoff multiplier for image requests */
	private static final float IMAGE_BACKOFF_MULT = 2f;

	private final ResponseListener listener;

	private final Bitmap.Config config;

	private final int maxWidth;

	private final int maxHeight;

	private static final Object LOCK = new Object();

	/**
	 * Creates a new image request, decoding to a maximum specified width and height.
	 * If both width and height are zero, the image will be decoded to its natural size.
	 * If one of the two is nonzero, that dimension will be clamped and the other one will
	 * be set to preserve the image's aspect ratio. If both width and height are nonzero,
	 * the image will be decoded to be fit in the rectangle of dimensions width x height 
	 * while keeping its aspect ratio.
	 * 
	 * @param url URL of the image
	 * @param listener Listener to receive the decoded bitmap
	 * @param maxWidth Maximum width to decode this bitmap to, or zero for none
	 * @param maxHeight Maximum height to decode this bitmap to, or zero for
	 *            none
	 * @param config Format of the decoded bitmap
	 * @param errorListener Error listener
	 */
	public ImageRequest(String url, ResponseListener listener, int maxWidth, int maxHeight, 
			Bitmap.Config config, ErrorListener errorListener) {
		super(0, url, errorListener);
		
		setRetryPolicy(new RetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
		this.listener = listener;
		this.config = config;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}
	
	/**
	 * Returns the largest power of two not above the smaller of the two size ratios, so the
	 * decoded image is never smaller than the request in either dimension. Example: 1000x800 to
	 * 300x200 gives ratios 3.33 and 4.0, so the result is 2, which decodes to about 500x400.
	 */
	static int calculateInSampleSize(int actualWidth, int actualHeight, int reqWidth, int reqHeight) {
		final double heightRatio = (double) actualWidth / (double) reqWidth;
		final double widthRatio = (double) actualHeight / (double) reqHeight;

		final double sampleSize = Math.min(heightRatio, widthRatio);

		float n = 1.0f;
	    // Ratios below 2, including requests larger than the image, leave n at 1.
	    while ((n * 2) <= sampleSize) {
	        n *= 2;
	    }
		
	    return (int) n;
	}
	
	/**
	 * Returns the target size for the primary dimension. Call it twice with the arguments swapped
	 * to get both width and height.
	 */
	private static int resolveDimension(int requestedPrimary, int requestedSecondary, 
			int actualPrimary, int actualSecondary) {
		// A nonzero primary with a zero secondary is returned unchanged, even when it is above the
		// actual size.
		int dimension = requestedPrimary;
		if (requestedPrimary == 0 && requestedSecondary == 0) {                     // Requested dimensions are zero: use actual image size.
			dimension = actualPrimary;
		} else if (requestedPrimary == 0) {                                         // Requested primary dimension is zero: scale down actual primary to fit to requested secondary dimension.
			// Example: max height 200 for a 1000x800 image gives width 1000 * 200/800 = 250.
			double ratio = (double)requestedSecondary / (double)actualSecondary;
			dimension = (int)(actualPrimary * ratio);
		} else if (requestedSecondary != 0) {                                       // Requested primary and secondary are non-zero: fit actual image size inside primary and secondary.
			// Example: fitting 1000x800 into 300x200 gives width 300 * 0.8 = 240, which exceeds
			// 200, so the width becomes 200 / 0.8 = 250. The height resolves to 200.
			double aspectRatio = (double)actualSecondary / (double)actualPrimary;	
			
			dimension = requestedPrimary;			
			if (dimension * aspectRatio > requestedSecondary) {                     // If scaling to primary dimenion's requested value would exceed
				dimension = (int)(requestedSecondary / aspectRatio);                // secondary's limit, instead scale down to secondary's limit.
			}
		}

		return dimension;
	}

	/**
	 * The real guts of parseNetworkResponse.
	 */
	private Response decodeBitmap(NetworkResponse response) {
		byte[] data = response.data;
		
		Response result;
		
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		Bitmap bitmap = null;
		// config is applied only in this branch. The resized path leaves inPreferredConfig unset.
		if (maxWidth == 0 && maxHeight == 0) {
			decodeOptions.inPreferredConfig = config;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		} else {
			// If we have to resize this image, first get the natural bounds.
			decodeOptions.inJustDecodeBounds = true;
			// A bounds-only decode returns no bitmap but fills outWidth and outHeight.
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;
			
			// Then compute the dimensions we would ideally like to decode to.
			int desiredWidth = resolveDimension(maxWidth, maxHeight, actualWidth, actualHeight);
			int desiredHeight = resolveDimension(maxHeight, maxWidth, actualHeight, actualWidth);
			
			// Decode to the nearest power of two scaling factor.
			decodeOptions.inJustDecodeBounds = false;
			// Sampling is coarse, and exact sizing happens in the scale step below.
			decodeOptions.inSampleSize = 
					calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = 
					BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			
			// If necessary, scale down to the maximal acceptable size.
			if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth 
					|| tempBitmap.getHeight() > desiredHeight)) {
				// This step only shrinks. A decode already within the desired size is kept, so
				// images are never enlarged. tempBitmap is recycled only after the scaled copy has
				// been built from it.
				bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
				tempBitmap.recycle();
			} else {
				bitmap = tempBitmap;
			}
		}
		
		// A null decode becomes a ParseError rather than a success with a null bitmap.
		if (bitmap == null) {
			result = Response.error(new ParseError(response));
		} else {
			result = Response.success(bitmap, HeaderParser.parseCacheHeaders(response));
		}
		
		return result;
	}

	/**
	 * The lock is static, so only one decode runs at a time across all image requests, which
	 * bounds peak bitmap memory. An OutOfMemoryError becomes a ParseError instead of propagating.
	 */
	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
        // Serialize all decodes on a global lock.
        synchronized (LOCK) {
        	Response result;
        	
			try {
				result = decodeBitmap(response);
			} catch (OutOfMemoryError e) {
				Logger.error("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
				result = Response.error(new ParseError(e));
			}
			
			return result;
        }
	}

	protected void deliverBitmap(Bitmap response) {
		listener.onResponse(response);
	}
	
	@Override
	protected void deliverResponse(Object response) {
		// parseNetworkResponse only produces Bitmap results, and this cast relies on that.
		deliverBitmap((Bitmap) response);
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}

}
