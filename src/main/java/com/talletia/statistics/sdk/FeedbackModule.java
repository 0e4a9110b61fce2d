/*
 * Eagerly built single instance holding the Context last passed to setContext; the field stays
 * null until that call.
 */
package com.talletia.statistics.sdk;

import android.content.Context;

/**
 * Holds the application context for the feedback part of the SDK.
 */
public class FeedbackModule {

	private static final FeedbackModule instance = new FeedbackModule();

	private Context context;

	private FeedbackModule() {}

	public static FeedbackModule getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
