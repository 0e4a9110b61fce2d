package com.talletia.statistics.report;

import com.talletia.statistics.core.StatisticsLogger;
import com.talletia.statistics.core.config.MetricType;

import org.json.JSONException;

public class ExceptionReport extends BaseReport {
    /**
     * Defines the structure of an "exception" type session message.
     * 
     * @param className value stored as the exception type
     * @param message the exception message
     */
    public ExceptionReport(String className, String message) {
      // type entry
      try {
		putValue(MetricType.EXCEPTION.getValue(), "type");
		addDeviceInfo();
		addSdkVersion();
		putValue(className, "record", "exception", "type");
		putValue(message, "record", "exception", "info");
	} catch (JSONException e) {
		StatisticsLogger.error(e.getMessage());
	}
    }

  }
