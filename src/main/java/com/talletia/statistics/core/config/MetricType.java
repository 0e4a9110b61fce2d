/*
 * Metric kinds, each carrying the string written as a payload's "type"; MetricPayload leaves out
 * the device model for "event".
 */
package com.talletia.statistics.core.config;

public enum MetricType {
    LAUNCH("launch"),
    EVENT("event"),
    EXCEPTION("exception");

    private final String value;

    MetricType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
