/*
 * Callback through which a category load hands over its list of results.
 */
package com.talletia.eltalor.category;

import java.util.List;

public interface CategoryCallback {
	void onCategoriesLoaded(List result);
}
