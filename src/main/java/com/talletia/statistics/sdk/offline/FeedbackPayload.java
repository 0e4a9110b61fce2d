/*
 * Feedback report built on BaseReport. The constructor stores the type, the SDK version and the
 * device id from StatisticsConfig.imei, and the setters add the contact fields and the text. Every
 * JSONException is logged rather than thrown, so a failed field is simply missing.
 */
package com.talletia.statistics.sdk.offline;

import com.talletia.statistics.core.StatisticsLogger;
import com.talletia.statistics.core.StatisticsConfig;
import com.talletia.statistics.report.BaseReport;

import org.json.JSONException;

/**
 * A user's feedback message with the contact details given for it.
 */
public class FeedbackPayload extends BaseReport {

	public FeedbackPayload(String type) {
		try {
			// putValue takes the value first and the key second; a failure here also skips the SDK
			// version and the device id.
			putValue(type, "type");
			addSdkVersion();
			putValue(StatisticsConfig.imei, "did");
		} catch (JSONException e) {
			StatisticsLogger.error(e.getMessage());
		}
	}

	public void setEmail(String email) {
		put(email, "email");
	}

	public void setPhone(String phone) {
		put(phone, "phone");
	}

	public void setFeedback(String feedback) {
		put(feedback, "feedback");
	}

	private void put(String value, String key) {
		try {
			putValue(value, key);
		} catch (JSONException e) {
			StatisticsLogger.error(e.getMessage());
		}
	}
}
