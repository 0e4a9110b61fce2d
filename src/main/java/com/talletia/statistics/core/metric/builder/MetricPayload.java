/*
 * JSON report for one metric, built on BaseReport. The constructor writes the type, the device
 * model for every type except "event", and the SDK version. The package-private setters add the
 * times, the prop entries and the events array. Failures in the constructor, addTimes and
 * addProperty are printed or logged instead of thrown, so a payload can still be enqueued with
 * fields missing.
 */
package com.talletia.statistics.core.metric.builder;

import android.os.Build;

import com.talletia.statistics.core.StatisticsLogger;
import com.talletia.statistics.core.config.MetricType;
import com.talletia.statistics.report.BaseReport;

import org.json.JSONArray;
import org.json.JSONException;

public class MetricPayload extends BaseReport {
    MetricPayload(MetricType metricType) {
        super();

        try {
            putValue(metricType.getValue(), new String[] {"type"});
            if (!metricType.getValue().equals("event")){
            	putValue(Build.MODEL, new String[] {"model"});
            }
            addSdkVersion();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void addTimes (String times) {
        try {
            putValue(times, new String[] {"times"});
        } catch (Exception ex) {
            StatisticsLogger.error("Unable to add data to metric: times = " + times);
        }
    }
    
    void addProperty (String key, String value) {
        try {
            putValue(value, new String[]{key});
        } catch (Exception ex) {
            StatisticsLogger.error("Unable to add data to metric: " + key + " = " + value);
        }
    }
    
    void setEvents (JSONArray events) {
        addEvents(events);
    }
}
