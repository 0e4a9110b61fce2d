/*
 * Loads one page of categories off the main thread and passes the list to a CategoryCallback.
 * doInBackground casts its arguments to HashMaps for queryCategories, which calls the category
 * API; onPostExecute forwards the outcome through deliverResult.
 */
package com.talletia.eltalor.category;

import android.content.Context;
import android.os.AsyncTask;

import com.talletia.api.CategoryApi;
import com.talletia.api.model.CategoryResponse;
import com.talletia.framework.core.AppContext;

import java.util.HashMap;
import java.util.List;

public class CategoryLoadTask extends AsyncTask {

	private CategoryCallback callback;

	public CategoryLoadTask(CategoryCallback CategoryCallback) {
		super();
		this.callback = CategoryCallback;
	}

	/**
	 * Only the first map is read, and it needs string values such as "5", "1" and "20" under
	 * "category_id", "page" and "page_size"; a missing key, a non-numeric value or an API
	 * exception is printed and yields null, which the callback still receives.
	 */
	protected List queryCategories(HashMap... params) {
		try {
			final int category_id = Integer.parseInt((String) params[0]
					.get("category_id"));
			final int page = Integer.parseInt((String) params[0].get("page"));
			final int pageSize = Integer.parseInt((String) params[0].get("page_size"));
			
			final Context context = AppContext.getContext();
			CategoryResponse resp = CategoryApi.getInstance().fetchCategories(
					context, category_id, page, pageSize);
			return resp != null ? resp.items : null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void deliverResult(List result) {
		callback.onCategoriesLoaded(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryCategories((HashMap[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((List) result);
	}

}
