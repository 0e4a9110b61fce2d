/*
 * Recommendation reply holding a status, an item count and the parsed AppInfo items.
 */
package com.talletia.recommend.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendResult {
	public int statusCode = -1;
	public int count = 0;
	public List items = new ArrayList();
}
